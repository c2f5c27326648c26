package com.welsalio.app.view.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.queue.DTaskQueue;
import com.welsalio.Constant;
import com.welsalio.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import downloader.converter.VodTsUrlConverter;
import downloader.core.AriaFileDownload;
import downloader.db.DownloadDbUtils;
import downloader.entry.TaskState;
import downloader.entry.VideoDownEntity;
import downloader.util.Utils;
import downloader.view.DownloadPageFragment;
import downloader.view.activity.LocalVideoActivity;

/** The download centre: Aria downloads from the stand-in server end in the finished list. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadActivityTest {

    @Before
    public void server() {
        TestServer.get();
        // the device has room for the files (Aria checks the free space against the length the server gives)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        // the user grants storage on first download (Aria refuses to start without it)
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The rows live on across tests (DownloadedHelper keeps one database): each test starts with none. */
    @After
    public void clearRows() {
        for (VideoDownEntity d : DownloadDbUtils.getDataList()) DownloadDbUtils.deleteTask(d.getKey());
    }

    /** An entity as the download panel builds it (BaseDownLoadDetailsAdapter.startDownload). */
    static VideoDownEntity entity(String vodId, int position, String name, String file) {
        VideoDownEntity e = new VideoDownEntity();
        e.setVideoId(vodId + "-" + position);
        e.setName(name);
        e.setOriginalUrl("https://v.example/" + vodId + "/" + position);
        e.setDownloadUrl(Constant.SERVER_HOST + "media/download/" + file);
        e.setPictureUrl(Constant.SERVER_HOST + "media/download/pic.jpg");
        e.setPosition(position);
        e.setSourceId("youku");
        e.setPlayer_core("media");
        e.setAnalysisUrl(Constant.SERVER_HOST + "api.php/provide/analysis?url=");
        return e;
    }

    /** Idles the main looper until the video's download is stored as complete. */
    static void awaitComplete(String videoId) {
        TestServer.await(() -> DownloadDbUtils.getDownloadedList().stream().anyMatch(d -> d.getVideoId().equals(videoId)));
    }

    @Test
    public void mp4AndM3u8DownloadsCompleteAndShowInFinishedList() throws Exception {
        AriaFileDownload.download(entity("901", 0, "下载测试 (第1集)", "ep1.mp4"));
        awaitComplete("901-0");
        AriaFileDownload.download(entity("901", 1, "下载测试 (第2集)", "ep2.m3u8"));
        awaitComplete("901-1");
        assertEquals(3036, Utils.getDownloadPath("901-0").length());
        assertEquals(3 * 940, Utils.getDownloadPath("901-1").length());
        assertTrue(Utils.checkFIleIsExist("901-1"));

        DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        DownloadPageFragment page = (DownloadPageFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.xiafantv.app.R.id.download_fragment);
        page.updateFragment(1);
        ShadowLooper.idleMainLooper();
        List<? extends androidx.fragment.app.Fragment> tabs = page.getChildFragmentManager().getFragments();
        RecyclerView done = tabs.get(1).getView().findViewById(downloader.R.id.down_list);
        assertEquals(1, done.getAdapter().getItemCount());
        TextView title = done.findViewHolderForAdapterPosition(0).itemView.findViewById(downloader.R.id.m3u8_title);
        assertEquals("下载测试（已缓存2集）", title.getText().toString());
    }

    /** A playlist's segment paths are joined to its folder: a folder name that repeats in the folder's path stays. */
    @Test
    public void segmentPathsJoinThePlaylistFolder() {
        assertEquals(java.util.Arrays.asList("http://h/hls/v1/hls/seg0.ts", "http://h/hls/v1/hls/seg1.ts", "http://h/hls/v1/hls/seg2.ts"),
                new VodTsUrlConverter().convert("http://h/hls/v1/hls/index.m3u8", java.util.Arrays.asList("hls/seg0.ts", "/hls/v1/hls/seg1.ts", "seg2.ts")));
    }

    @Test
    public void aDeletedEpisodeIsGoneAndDownloadsAgain() throws Exception {
        // another address: Aria keeps its tasks by address across the tests of this JVM
        AriaFileDownload.download(entity("902", 0, "删除测试 (第1集)", "ep1.mp4?copy"));
        awaitComplete("902-0");
        assertTrue(Utils.getDownloadPath("902-0").exists());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalVideoActivity.class)
                .putExtra("title", "删除测试").putExtra("data", new ArrayList<>(DownloadDbUtils.getDownloadedList()));
        LocalVideoActivity activity = Robolectric.buildActivity(LocalVideoActivity.class, intent).setup().get();
        activity.findViewById(downloader.R.id.edit).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(downloader.R.id.more_content);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(downloader.R.id.t2).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!Utils.getDownloadPath("902-0").exists());
        assertTrue(DownloadDbUtils.getDataList().isEmpty());
        // Aria's task goes too (it would be resumed with no row), so the episode downloads again once Aria has ended
        // the cancel: its task has left Aria's queue (a download started before then is given the cancelled task)
        String url = Constant.SERVER_HOST + "media/download/ep1.mp4?copy";
        TestServer.await(() -> Aria.download(AriaFileDownload.getInstance()).getFirstDownloadEntity(url) == null
                && !DTaskQueue.getInstance().taskExists(url));
        AriaFileDownload.download(entity("902", 0, "删除测试 (第1集)", "ep1.mp4?copy"));
        awaitComplete("902-0");
        assertEquals(3036, Utils.getDownloadPath("902-0").length());
    }

    /** Paused by 编辑 in the centre, the download reads paused when the centre opens again, and a tap resumes it. */
    @Test
    public void aPausedDownloadResumesAfterTheCentreIsOpenedAgain() throws Exception {
        ActivityController<DownLoadActivity> centre = Robolectric.buildActivity(DownLoadActivity.class).setup();
        VideoDownEntity started = entity("903", 0, "暂停测试 (第1集)", "ep1.mp4?pause");
        AriaFileDownload.download(started);
        centre.get().findViewById(com.xiafantv.app.R.id.edit).performClick();
        centre.pause().stop().destroy();
        // the user comes back once Aria has stopped the task
        TestServer.await(() -> !Aria.download(AriaFileDownload.getInstance()).load(started.getTaskId()).isRunning());

        DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        DownloadPageFragment page = (DownloadPageFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.xiafantv.app.R.id.download_fragment);
        RecyclerView downloading = page.getChildFragmentManager().getFragments().get(0).getView().findViewById(downloader.R.id.down_list);
        View row = downloading.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("任务已暂停", ((TextView) row.findViewById(downloader.R.id.state_tv)).getText().toString());
        row.performClick();
        awaitComplete("903-0");
        assertEquals(3036, Utils.getDownloadPath("903-0").length());
    }

    /** 编辑 with two downloads running stops both: each row reads paused and each can be picked and deleted. */
    @Test
    public void editPausesBothRunningDownloadsAndBothCanBeDeleted() throws Exception {
        List<Socket> held = new ArrayList<>();
        try (ServerSocket server = holdingServer(held)) {
            for (int i = 0; i < 2; i++) {
                VideoDownEntity e = entity("904", i, "编辑测试 (第" + (i + 1) + "集)", "ep1.mp4");
                AriaFileDownload.download(e.setDownloadUrl("http://127.0.0.1:" + server.getLocalPort() + "/ep1.mp4?edit" + i));
            }
            TestServer.await(() -> DownloadDbUtils.getDataList().stream().allMatch(d -> d.getStatus() == TaskState.DOWNLOADING));
            ActivityController<DownLoadActivity> centre = Robolectric.buildActivity(DownLoadActivity.class).setup();
            View tab = editDownloadingTab(centre);
            RecyclerView downloading = tab.findViewById(downloader.R.id.down_list);
            assertEquals(2, downloading.getAdapter().getItemCount());
            for (int i = 0; i < 2; i++) {
                View row = downloading.findViewHolderForAdapterPosition(i).itemView;
                assertEquals("任务已暂停", ((TextView) row.findViewById(downloader.R.id.state_tv)).getText().toString());
                row.performClick();
            }
            tab.findViewById(downloader.R.id.t2).performClick();
            assertTrue(DownloadDbUtils.getDataList().isEmpty());
            centre.pause().stop().destroy();
        } finally {
            synchronized (held) {
                for (Socket s : held) s.close();
            }
        }
    }

    /** 全选 in the downloading list picks the rows below the screen too: 删除 leaves none. */
    @Test
    public void selectAllDeletesEveryPausedDownloadAlsoOffScreen() throws Exception {
        for (int i = 0; i < 10; i++) {
            DownloadDbUtils.save(entity("905", i, "全选测试 (第" + (i + 1) + "集)", "ep1.mp4?all" + i).setStatus(TaskState.PAUSE));
        }
        ActivityController<DownLoadActivity> centre = Robolectric.buildActivity(DownLoadActivity.class).setup();
        View tab = editDownloadingTab(centre);
        RecyclerView downloading = tab.findViewById(downloader.R.id.down_list);
        assertEquals("任务已暂停", ((TextView) downloading.findViewHolderForAdapterPosition(0).itemView
                .findViewById(downloader.R.id.state_tv)).getText().toString());
        tab.findViewById(downloader.R.id.t1).performClick();
        ShadowLooper.idleMainLooper();
        tab.findViewById(downloader.R.id.t2).performClick();
        assertTrue(DownloadDbUtils.getDataList().isEmpty());
        centre.pause().stop().destroy();
    }

    /** Two titles where one's first word begins the other's: each shows once, under its own name. */
    @Test
    public void finishedTitlesGroupOnlyByTheirWholeFirstWord() throws Exception {
        DownloadDbUtils.save(entity("906", 0, "分组测试 (第1集)", "ep1.mp4?group0").setStatus(TaskState.COMPLETE));
        DownloadDbUtils.save(entity("907", 0, "分组测试2 (第1集)", "ep1.mp4?group1").setStatus(TaskState.COMPLETE));
        ActivityController<DownLoadActivity> centre = Robolectric.buildActivity(DownLoadActivity.class).setup();
        DownloadPageFragment page = (DownloadPageFragment) centre.get().getSupportFragmentManager()
                .findFragmentById(com.xiafantv.app.R.id.download_fragment);
        page.updateFragment(1);
        ShadowLooper.idleMainLooper();
        RecyclerView done = page.getChildFragmentManager().getFragments().get(1).getView().findViewById(downloader.R.id.down_list);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < done.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) done.findViewHolderForAdapterPosition(i).itemView.findViewById(downloader.R.id.m3u8_title)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("分组测试 (第1集)", "分组测试2 (第1集)")), titles);
        centre.pause().stop().destroy();
    }

    /** Taps 编辑 in the download centre and gives the downloading tab's view. */
    private static View editDownloadingTab(ActivityController<DownLoadActivity> centre) {
        centre.get().findViewById(com.xiafantv.app.R.id.edit).performClick();
        ShadowLooper.idleMainLooper();
        DownloadPageFragment page = (DownloadPageFragment) centre.get().getSupportFragmentManager()
                .findFragmentById(com.xiafantv.app.R.id.download_fragment);
        return page.getChildFragmentManager().getFragments().get(0).getView();
    }

    /**
     * A media server on a slow network: each request gets the file's length and its first bytes, and then waits. Each
     * connection is answered on its own thread, so one that goes away or is slow to ask holds up no other.
     */
    private static ServerSocket holdingServer(List<Socket> held) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    synchronized (held) {
                        held.add(client);
                    }
                    new Thread(() -> answerAndHold(client)).start();
                }
            } catch (IOException e) {
                // closed at the end of the test
            }
        }).start();
        return server;
    }

    private static void answerAndHold(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            int from = 0;
            for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                if (h.toLowerCase(Locale.ROOT).startsWith("range: bytes=")) from = Integer.parseInt(h.substring(13).split("-")[0].trim());
            }
            String head = (from > 0 ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-3035/3036" : "HTTP/1.1 200 OK")
                    + "\r\nAccept-Ranges: bytes\r\nContent-Type: video/mp4\r\nContent-Length: " + (3036 - from) + "\r\n\r\n";
            client.getOutputStream().write(head.getBytes(StandardCharsets.ISO_8859_1));
            client.getOutputStream().write(new byte[Math.min(700, 3036 - from)]);
            client.getOutputStream().flush();
        } catch (IOException e) {
            // the download was stopped, or the test ended
        }
    }

    /** MyApplication's failed-download listener (run from the ERROR row) resolves the address again and restarts; the row keeps the new address. */
    @Test
    public void aFailedDownloadIsResolvedAgainAndRestarted() throws Exception {
        VideoDownEntity failed = entity("902", 0, "重试测试 (第1集)", "missing.mp4");
        failed.setSourceId("qq");
        failed.setOriginalUrl("ep1");
        failed.setAnalysisUrl(Constant.SERVER_HOST + "api.php/provide/parse?line=ok&url=");
        DownloadDbUtils.save(failed.setStatus(TaskState.ERROR));
        AriaFileDownload.listener.error(failed);
        awaitComplete("902-0");
        assertEquals(Constant.SERVER_HOST + "media/video/ep1.mp4", failed.getDownloadUrl());
        assertEquals(failed.getDownloadUrl(), DownloadDbUtils.getDownloadedList().get(0).getDownloadUrl());
    }
}
