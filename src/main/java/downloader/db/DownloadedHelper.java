/*
 * Owns the SQLite database file named down, which holds the one table the download code uses.
 * init() stores a context once; getInstance() then builds the single helper on first use and
 * throws until init has run. onCreate builds the full table, and onUpgrade adds columns to an
 * existing database when dbVersion rises.
 */
package downloader.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class DownloadedHelper extends SQLiteOpenHelper {

    private static boolean hasInit;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Version handed to SQLiteOpenHelper; raising it makes an existing database run onUpgrade with
     * the new number.
     */
    private static int dbVersion = 2;
    /**
     * task_key is unique, which save() relies on to reject a second row for one video.
     */
    private String createTableSql = "create table down" +
            "(" +
            "id integer primary key autoincrement," +
            "task_key varchar(64) unique," +
            "task_name varchar(64) not null," +
            "task_file_size varchar(32) default 0," +
            "task_url varchar(1024) not null," +
            "task_http_headers text," +
            "task_state integer not null," +
            "vod_id varchar(32) not null," +
            "vod_pic varchar(1024) not null," +
            "position integer not null," +
            "source_id varchar(255) not null," +
            "analysis_url varchar(255) not null," +
            "vod_url varchar(1024) not null" +
            ");";

    public DownloadedHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        DownloadedHelper.context = context;
    }

    @SuppressLint("StaticFieldLeak")
    private static DownloadedHelper instance;

    public static DownloadedHelper getInstance() {
        if (!hasInit) {
            throw new ExceptionInInitializerError("没有初始化，需要调用DownloadedHelper.init(Context context)进行初始化");
        }
        if (instance == null) {
            instance = new DownloadedHelper(context, "down", null, dbVersion);
        }
        return instance;
    }

    /**
     * Only the first call stores a context; later ones are ignored.
     */
    public static void init(Context contextTemp) {
        if (hasInit) {
            return;
        }
        context = contextTemp;
        hasInit = true;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Columns are chosen by the target version alone: an upgrade to 2 adds position, and an
        // upgrade to 3 adds analysis_url and source_id only.
        switch (newVersion) {
            case 3:
                db.execSQL("ALTER TABLE down ADD COLUMN analysis_url varchar(255);");
                db.execSQL("ALTER TABLE down ADD COLUMN source_id varchar(255);");
                break;
            case 2:
                db.execSQL("ALTER TABLE down ADD COLUMN position integer;");
                break;
            default:
                break;
        }
    }
}
