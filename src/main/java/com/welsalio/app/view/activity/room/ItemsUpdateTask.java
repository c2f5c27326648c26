/*
 * Runs on the UI thread to refresh the changed chat rows and, when autoScroll is on, scroll to the
 * end of the list.
 */
package com.welsalio.app.view.activity.room;

class ItemsUpdateTask implements Runnable {

    final ItemsUpdater updater;

    ItemsUpdateTask(final ItemsUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        // The range runs from start to the end: 10 messages with start 7 refreshes 3 rows.
        updater.activity.messageAdapter.notifyItemRangeChanged(updater.start, updater.activity.messages.size() - updater.start);
        if(updater.activity.autoScroll) {
            updater.activity.messageList.smoothScrollToPosition(updater.activity.messages.size());
        }
    }
}
