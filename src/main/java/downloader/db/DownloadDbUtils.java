/*
 * Reads and writes the down table through the DownloadedHelper singleton, so DownloadedHelper.init
 * must have run first. The three list queries all go through getDataList, which maps each row to a
 * new VideoDownEntity; save inserts a full row, and the update and delete methods address a row by
 * its task_key.
 */
package downloader.db;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import downloader.entry.TaskState;
import downloader.entry.VideoDownEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadDbUtils {
    @SuppressLint({"NotifyDataSetChanged", "Range"})
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static List<VideoDownEntity> getDataList() {
        final String sql = "select * from down";
        return getDataList(sql);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @SuppressLint({"NotifyDataSetChanged", "Range"})
    public static List<VideoDownEntity> getDownloadingList() {
        // Everything not COMPLETE, so paused, failed and running rows alike, in position order.
        final String sql = "select * from down where task_state != ? ORDER BY position";
        return getDataList(sql, String.valueOf(TaskState.COMPLETE.getState()));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @SuppressLint({"NotifyDataSetChanged", "Range"})
    public static List<VideoDownEntity> getDownloadedList() {
        final String sql = "select * from down where task_state = ? ORDER BY position";
        return getDataList(sql, String.valueOf(TaskState.COMPLETE.getState()));
    }

    @SuppressLint({"NotifyDataSetChanged", "Range"})
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static List<VideoDownEntity> getDataList(String sql, String... params) {
        List<VideoDownEntity> list = new ArrayList<>();
        Cursor cursor = DownloadedHelper.getInstance().getReadableDatabase().rawQuery(sql, params);
        while (cursor.moveToNext()) {
            VideoDownEntity entity = new VideoDownEntity();
            String taskHttpHeadsStr = cursor.getString(cursor.getColumnIndex("task_http_headers"));
            Gson gson = new GsonBuilder().create();
            // Headers were written with Gson.toJson, so a null map stored as the text null, or a
            // NULL column, reads back as a null map.
            Map<String, String> map = gson.fromJson(taskHttpHeadsStr, Map.class);
            entity.setHeader(map);
            entity.setKey(cursor.getString(cursor.getColumnIndex("task_key")));
            entity.setName(cursor.getString(cursor.getColumnIndex("task_name")));
            // task_file_size holds the bytes done written by the download callbacks, so that value
            // lands in fileSize here.
            entity.setFileSize(cursor.getLong(cursor.getColumnIndex("task_file_size")));
            entity.setPictureUrl(cursor.getString(cursor.getColumnIndex("vod_pic")));
            entity.setOriginalUrl(cursor.getString(cursor.getColumnIndex("vod_url")));
            entity.setStatus(TaskState.find(cursor.getInt(cursor.getColumnIndex("task_state"))));
            entity.setDownloadUrl(cursor.getString(cursor.getColumnIndex("task_url")));
            entity.setVideoId(cursor.getString(cursor.getColumnIndex("vod_id")));
            entity.setSourceId(cursor.getString(cursor.getColumnIndex("source_id")));
            entity.setAnalysisUrl(cursor.getString(cursor.getColumnIndex("analysis_url")));
            list.add(entity);
        }
        cursor.close();
        return list;
    }

    /**
     * A plain insert: task_key is unique, so saving a key that already has a row throws, which
     * downloadVideo catches to update the row instead. A null in any not-null column (name, video
     * id, picture, source, addresses) also throws, and getStatus() must not be null.
     */
    public static void save(VideoDownEntity videoDownEntity) {
        SQLiteDatabase db = DownloadedHelper.getInstance().getWritableDatabase();
        Gson gson = new GsonBuilder().create();
        String headerStr = gson.toJson(videoDownEntity.getHeader());
        // task_file_size is left out and starts at its column default of 0.
        db.execSQL("insert into down(task_key, task_name, task_url, task_http_headers, task_state, vod_id, vod_pic, position, analysis_url, vod_url, source_id)" +
                        " values(?, ?, ?, ?, ?, ? ,?, ?,?,?, ?)",
                new String[]{
                        videoDownEntity.getKey(),
                        videoDownEntity.getName(),
                        videoDownEntity.getDownloadUrl(),
                        headerStr,
                        String.valueOf(videoDownEntity.getStatus().getState()),
                        videoDownEntity.getVideoId(),
                        videoDownEntity.getPictureUrl(),
                        String.valueOf(videoDownEntity.getPosition()),
                        videoDownEntity.getAnalysisUrl(),
                        videoDownEntity.getOriginalUrl(),
                        videoDownEntity.getSourceId()});
    }

    /**
     * Writes by task_key; a key with no row changes nothing.
     */
    public static void updateTaskFileSize(String taskKey, long fileSize) {
        DownloadedHelper.getInstance().getWritableDatabase().execSQL("update down set task_file_size = ? where task_key = ?", new Object[]{fileSize, taskKey});
    }

    /**
     * A restarted task's new address and state, written to its existing row.
     */
    public static void updateTaskUrl(String taskKey, String url, TaskState taskState) {
        DownloadedHelper.getInstance().getWritableDatabase().execSQL("update down set task_url = ?, task_state = ? where task_key = ?", new Object[]{url, taskState.getState(), taskKey});
    }

    public static void updateTaskState(String taskKey, TaskState taskState) {
        DownloadedHelper.getInstance().getWritableDatabase().execSQL("update down set task_state = ? where task_key = ?", new Object[]{taskState.getState(), taskKey});
    }

    /**
     * Removes the row only; Aria's task and file are untouched.
     */
    public static void deleteTask(String taskKey) {
        DownloadedHelper.getInstance().getWritableDatabase().delete(" down", " task_key = ?", new String[]{taskKey});
    }
}
