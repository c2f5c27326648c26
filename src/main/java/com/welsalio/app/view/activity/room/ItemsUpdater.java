/*
 * Runnable for any thread that hands an ItemsUpdateTask to the activity's UI thread, carrying the
 * index of the first changed message.
 */
package com.welsalio.app.view.activity.room;

class ItemsUpdater implements Runnable {

    final NewLiveBroadcastRoomActivity activity;
    final int start;

    ItemsUpdater(final NewLiveBroadcastRoomActivity activity, final int start) {
        this.activity = activity;
        this.start = start;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ItemsUpdateTask(this));
    }
}
