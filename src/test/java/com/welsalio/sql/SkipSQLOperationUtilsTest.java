package com.welsalio.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welsalio.sql.entry.SkipVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The play page's intro/outro skip record: saved once per video, a second save is refused and updated instead. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkipSQLOperationUtilsTest {

    private static SkipVideo skip(int id, String name, String before, String after) {
        SkipVideo video = new SkipVideo();
        video.videoId = id;
        video.videoName = name;
        video.beforeTime = before;
        video.afterTime = after;
        return video;
    }

    @Test
    public void savesOnePerVideoAndUpdatesTheSecond() throws InterruptedException {
        SkipSQLOperationUtils utils = SkipSQLOperationUtils.getInstance(RuntimeEnvironment.getApplication());
        long start = System.currentTimeMillis();
        assertNull(utils.getSkipVideoById(7));
        assertTrue(utils.addSkip(skip(7, "A", "00:01:30", "00:42:00")));
        Thread.sleep(5);
        assertTrue(utils.addSkip(skip(8, "B", "00:00:50", "00:20:00")));

        // as PlayVideoActivity does: the insert of a known video fails, then the row is updated
        SkipVideo again = skip(7, "A", "00:02:00", "00:40:00");
        assertFalse(utils.addSkip(again));
        Thread.sleep(5);
        utils.updateSkip(again);

        SkipVideo stored = utils.getSkipVideoById(7);
        assertEquals("00:02:00", stored.beforeTime);
        assertEquals("00:40:00", stored.afterTime);
        assertTrue(stored.updateTime >= start);
        List<SkipVideo> all = utils.getAll();
        assertEquals(2, all.size());
        assertEquals(7, all.get(0).videoId);
        // update_time is the wall-clock milliseconds of the last save, more than an int holds
        assertTrue(all.get(0).updateTime >= start);
    }
}
