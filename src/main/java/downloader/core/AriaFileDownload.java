/*
 * Drives video downloads through the Aria library and mirrors their progress to a SQLite table and
 * a LiveData. register() must run once first; download() then creates or resumes an Aria task for
 * an entity, saves its row and records the entity in downloadList under its download URL. Aria's
 * callbacks on this object look the entity up by the task key, update its sizes, progress, speed
 * and status, push it through downloadCallback and write the state to the database. Most callbacks
 * stop or cancel a task that has no recorded entity. stopTask and cancelTask act on Aria's task by
 * id or URL.
 */
package downloader.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.arialyy.annotations.Download;
import com.arialyy.annotations.M3U8;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.m3u8.M3U8VodOption;
import com.arialyy.aria.core.download.target.HttpBuilderTarget;
import com.arialyy.aria.core.download.target.HttpNormalTarget;
import com.arialyy.aria.core.task.DownloadTask;

import downloader.converter.VodTsUrlConverter;
import downloader.db.DownloadDbUtils;
import downloader.entry.TaskState;
import downloader.entry.VideoDownEntity;
import downloader.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AriaFileDownload {

    private static final String TAG = "AriaFileDownload";
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    @SuppressLint("StaticFieldLeak")
    private static AriaFileDownload instance;
    /**
     * Entities whose task was started through downloadVideo, keyed by download URL; entries are
     * removed by onTaskStop and stopTask. The callbacks find an entity only when the Aria task key
     * equals that URL.
     */
    private static HashMap<String, VideoDownEntity> downloadList = new HashMap<>();
    /**
     * Receives the entity after each change of state or progress; observers get the same object,
     * which later callbacks keep changing.
     */
    public static MutableLiveData<VideoDownEntity> downloadCallback = new MutableLiveData<>();

    private static final String DB_NAME = "downloaded";
    private static final Integer CURRENT_DB_VERSION = 1;
    private static final int MAX_PROGRESS = 4;

    /**
     * 下载错误的回调
     */
    public static DownloadListener listener;

    private AriaFileDownload() {
    }

    /**
     * Set once by register(); download() refuses to run until then.
     */
    private static boolean hasInit = false;

    /**
     * Entry point for starting or restarting a download. Order matters: deleted entities are
     * ignored before the init check, and finished ones are reported complete without touching
     * Aria.
     */
    public static void download(VideoDownEntity videoDownEntity) {
        if (videoDownEntity.getStatus() == TaskState.DELETE) {
            return;
        }
        if (!hasInit) {
            throw new ExceptionInInitializerError("没有初始化，需要调用AriaFileDownload.register(Context context)进行初始化");
        }
        // currentProgress is a fraction, percent / 100.0 as set in onTaskRunning, so 1 means the
        // task already reached 100%.
        if (videoDownEntity.getCurrentProgress() == 1) {
            videoDownEntity.setStatus(TaskState.COMPLETE);
            downloadCallback.postValue(videoDownEntity);
            return;
        }
        // The key is the row's unique task_key; deriving it from the video id gives the same key
        // on every call, so a repeated save hits the unique column and downloadVideo updates the
        // row instead.
        if (videoDownEntity.getKey() == null || "".equals(videoDownEntity.getKey())) {
            videoDownEntity.setKey(Utils.md5(videoDownEntity.getVideoId()));
        }
        // Any URL containing .m3u8, e.g. one ending in index.m3u8?t=1, is treated as a playlist
        // and gets the segment options.
        getInstance().downloadVideo(videoDownEntity, videoDownEntity.getDownloadUrl().contains(".m3u8"));
    }

    private void downloadVideo(VideoDownEntity videoDownEntity, boolean isM3u8) {
        final HttpOption option = generateHttpOption(videoDownEntity);
        AbsEntity entity = Aria.download(this).getFirstDownloadEntity(videoDownEntity.getDownloadUrl());
        // A null entity or an id of -1 means Aria has no task for this URL, so a new one is
        // created. Otherwise the stored task is resumed. Either way the row is saved.
        if (entity == null || entity.getId() == -1) {
            HttpBuilderTarget httpTarget = Aria.download(this).load(videoDownEntity.getDownloadUrl());
            httpTarget.option(option);
            if (isM3u8) {
                httpTarget.m3u8VodOption(generateM3U8Option());
            }
            // create() returns the new task's id, which is kept on the entity so stopTask can load
            // the task without a lookup.
            videoDownEntity.setTaskId(httpTarget.setFilePath(getDownloadFilePath(videoDownEntity), true).create());
        } else {
            videoDownEntity.setTaskId(entity.getId());
            HttpNormalTarget httpTarget = Aria.download(this).load(entity.getId());
            httpTarget.option(option);
            if (isM3u8) {
                httpTarget.m3u8VodOption(generateM3U8Option());
            }
            httpTarget.resume();
        }
        // 保存下载信息 (a resumed task too: its row may have been deleted)
        try {
            // Needs DownloadedHelper.init to have run: the Error that getInstance throws otherwise
            // is not an Exception and is not caught here.
            DownloadDbUtils.save(videoDownEntity);
        } catch (Exception e) {
            // The row exists (task_key is unique): the started task's address (new after a failed
            // download is resolved again) and state go to it.
            Log.d("下载信息", "入    库失败");
            DownloadDbUtils.updateTaskUrl(videoDownEntity.getKey(), videoDownEntity.getDownloadUrl(), TaskState.PREPARE);
        }
        // Recording the entity here is what lets the callbacks accept this task; without it onPre
        // and onTaskRunning stop it.
        downloadList.put(videoDownEntity.getDownloadUrl(), videoDownEntity);
    }

    @NonNull
    private HttpOption generateHttpOption(VideoDownEntity videoDownEntity) {
        HttpOption option = new HttpOption();
        Map<String, String> map = videoDownEntity.getHeader();
        if (map != null) {
            option.addHeaders(map);
        }
        return option;
    }

    /**
     * Turns off Aria's default segment address handling in favour of VodTsUrlConverter and turns
     * on merging of the downloaded segments.
     */
    private M3U8VodOption generateM3U8Option() {
        M3U8VodOption option = new M3U8VodOption();
        option.setUseDefConvert(false);
        option.setVodTsUrlConvert(new VodTsUrlConverter());
        option.merge(true);
        return option;
    }

    private static String getDownloadFilePath(VideoDownEntity videoDownEntity) {
        return Utils.getDownloadPath(videoDownEntity.getVideoId()).getPath();
    }

    /**
     * Lazily creates the single instance; the private constructor makes it the only one, so
     * register() and download() act on the same object.
     */
    public static AriaFileDownload getInstance() {
        if (instance == null) {
            instance = new AriaFileDownload();
        }
        return instance;
    }

    /**
     * m3u8 tasks get their sizes only here, since the running, stop and complete callbacks skip
     * size updates for them. Each finished segment's file length is added to both sizes: segments
     * of 1,000 and 2,500 bytes raise fileSize and currentSize by 3,500. Segments of URLs not in
     * downloadList are ignored.
     */
    @M3U8.onPeerComplete
    public void onPeerComplete(final String m3u8Url, final String peerPath, int peerIndex) {
        // 每个下载文件的处理
        VideoDownEntity videoDownEntity = downloadList.get(m3u8Url);
        File peerFile = new File(peerPath);
        if (videoDownEntity != null) {
            videoDownEntity.setFileSize(videoDownEntity.getFileSize() + peerFile.length());
            videoDownEntity.setCurrentSize(videoDownEntity.getCurrentSize() + peerFile.length());
        }
    }

    @Download.onPre
    public void onPre(final DownloadTask downloadTask) {
        if (downloadTask == null) return;
        // Stops, as it starts, any task whose key is not in downloadList, i.e. one not started
        // through downloadVideo or already stopped.
        if (!downloadList.containsKey(downloadTask.getKey())) {
            downloadTask.stop();
            return;
        }
    }


    /**
     * Marks the row COMPLETE before updating the entity. The entity stays in downloadList, so a
     * later callback for the same key still finds it.
     */
    @Download.onTaskComplete
    public void onTaskComplete(final DownloadTask downloadTask) {
        if (downloadTask == null) return;
        VideoDownEntity videoDownEntity = downloadList.get(downloadTask.getKey());
        if (videoDownEntity == null) {
            return;
        }
        // 下载成功
        DownloadDbUtils.updateTaskState(videoDownEntity.getKey(), TaskState.COMPLETE);
        if (!downloadTask.getKey().contains(".m3u8")) {
            videoDownEntity.setFileSize(downloadTask.getFileSize());
            // Long arithmetic that multiplies before dividing: 1,234 bytes at 50% gives 617, where
            // dividing first would give 0.
            videoDownEntity.setCurrentSize((videoDownEntity.getFileSize() * downloadTask.getPercent()) / 100);
        }
        videoDownEntity.setCurrentProgress(1);
        videoDownEntity.setCurrentSpeed(Utils.formatFileSize(downloadTask.getSpeed() * 1.0));
        videoDownEntity.setStatus(TaskState.COMPLETE);
        // setValue delivers this update at once and must run on the main thread; onTaskFail and
        // onTaskStop use postValue instead.
        downloadCallback.setValue(videoDownEntity);
        // 更新到数据库中
        DownloadDbUtils.updateTaskFileSize(videoDownEntity.getKey(), videoDownEntity.getCurrentSize());
    }

    // 下载失败
    @Download.onTaskFail
    public void onTaskFail(final DownloadTask downloadTask) {
        if (downloadTask == null) return;
        VideoDownEntity videoDownEntity = downloadList.get(downloadTask.getKey());
        if (videoDownEntity == null) {
            // A failing task with no recorded entity is cancelled, not just stopped.
            downloadTask.cancel();
            return;
        }
        videoDownEntity.setStatus(TaskState.ERROR);
        downloadCallback.postValue(videoDownEntity);
        DownloadDbUtils.updateTaskState(videoDownEntity.getKey(), TaskState.ERROR);
    }


    @Download.onTaskRunning
    public void onTaskRunning(final DownloadTask downloadTask) {
        if (downloadTask == null) return;
        VideoDownEntity videoDownEntity = downloadList.get(downloadTask.getKey());
        if (videoDownEntity == null) {
            downloadTask.stop();
            return;
        }
        // The row's state is rewritten only when the entity was not already DOWNLOADING, so once
        // per start rather than on every progress tick.
        if (videoDownEntity.getStatus() != TaskState.DOWNLOADING) {
            DownloadDbUtils.updateTaskState(videoDownEntity.getKey(), TaskState.DOWNLOADING);
        }
        if (!downloadTask.getKey().contains(".m3u8")) {// m3u8视频由于下载形式原因，进度返回不正确
            videoDownEntity.setFileSize(downloadTask.getFileSize());
            videoDownEntity.setCurrentSize((videoDownEntity.getFileSize() * downloadTask.getPercent()) / 100);
        }
        // Progress is stored as a fraction: 37% becomes 0.37, and download() treats 1 as finished.
        videoDownEntity.setCurrentProgress(downloadTask.getPercent() / 100.0)
                .setCurrentSpeed(Utils.formatFileSize(downloadTask.getSpeed() * 1.0))
                .setStatus(TaskState.DOWNLOADING);
        downloadCallback.setValue(videoDownEntity);
        // 更新到数据库中
        DownloadDbUtils.updateTaskFileSize(videoDownEntity.getKey(), videoDownEntity.getCurrentSize());
    }


    @Download.onTaskStop
    public void onTaskStop(final DownloadTask downloadTask) {
        if (downloadTask == null) return;
        VideoDownEntity videoDownEntity = downloadList.get(downloadTask.getKey());
        if (videoDownEntity == null) {
            downloadTask.stop();
            return;
        }
        if (!downloadTask.getKey().contains(".m3u8")) {// m3u8视频由于下载形式原因，进度返回不正确
            videoDownEntity.setFileSize(downloadTask.getFileSize());
            videoDownEntity.setCurrentSize((videoDownEntity.getFileSize() * downloadTask.getPercent()) / 100);
        }
        videoDownEntity.setCurrentSpeed(Utils.formatFileSize(downloadTask.getSpeed() * 1.0))
                .setStatus(TaskState.PAUSE);
        downloadCallback.postValue(videoDownEntity);
        // Removing the entity makes later callbacks for this URL stop the task until download()
        // records it again.
        downloadList.remove(videoDownEntity.getDownloadUrl());
        // 更新到数据库中
        DownloadDbUtils.updateTaskState(videoDownEntity.getKey(), TaskState.PAUSE);
    }


    /**
     * Only the first call has effect. Aria is initialised before this object is registered for its
     * annotated callbacks, which the listener proxies pass on.
     */
    public void register(Context context) {
        if (hasInit) {
            return;
        }
        AriaFileDownload.context = context;
        Aria.init(context);
        Aria.download(this).register();
        hasInit = true;
    }


    /**
     * 停顿视频下载
     */
    public void stopTask(VideoDownEntity videoDownEntity) {
        // An id of -1, or 0 (taskId is transient, so a row loaded from the database has 0), means
        // unknown, so it is looked up from Aria by URL. If Aria has no task, there is nothing to stop.
        if (videoDownEntity.getTaskId() <= 0) {
            AbsEntity entity = Aria.download(this).getFirstDownloadEntity(videoDownEntity.getDownloadUrl());
            if (entity != null) {
                videoDownEntity.setTaskId(entity.getId());
            } else {
                videoDownEntity.setTaskId(-1);
            }
        }
        if (videoDownEntity.getTaskId() == -1) {
            return;
        }
        // The entity and its row are marked PAUSE and the entity removed here, before Aria reports
        // the stop (onTaskStop then no longer finds it).
        Aria.download(this).load(videoDownEntity.getTaskId()).stop();
        videoDownEntity.setStatus(TaskState.PAUSE);
        DownloadDbUtils.updateTaskState(videoDownEntity.getKey(), TaskState.PAUSE);
        downloadList.remove(videoDownEntity.getDownloadUrl());
        // Called on the main thread (taps), often for several rows in one tap: each stop is delivered
        // (postValue would deliver only the last one posted).
        downloadCallback.setValue(videoDownEntity);
    }

    /**
     * 取消视频下载：Aria's task goes with its file, so a later download() creates a new task.
     */
    public void cancelTask(VideoDownEntity videoDownEntity) {
        // Only Aria's task is removed here; the database row and the downloadList entry are left
        // as they are, and nothing is posted.
        AbsEntity entity = Aria.download(this).getFirstDownloadEntity(videoDownEntity.getDownloadUrl());
        if (entity != null) {
            Aria.download(this).load(entity.getId()).cancel(true);
        }
    }

    public interface DownloadListener {
        void error(VideoDownEntity videoDownEntity);
    }


}
