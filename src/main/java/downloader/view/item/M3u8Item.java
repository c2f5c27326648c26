/*
 * Pairs one download entity with an optional long-click listener for rows bound by
 * M3u8ItemViewBinder. Both fields can be replaced through setters, and the one-argument
 * constructor leaves the listener null.
 */
package downloader.view.item;

import downloader.entry.VideoDownEntity;

public class M3u8Item {
    private VideoDownEntity entity;
    private M3u8ItemViewBinder.OnItemListener listener;
    public VideoDownEntity getEntity() {
        return entity;
    }

    public M3u8ItemViewBinder.OnItemListener getListener() {
        return listener;
    }

    public void setEntity(VideoDownEntity entity) {
        this.entity = entity;
    }

    public void setListener(M3u8ItemViewBinder.OnItemListener listener) {
        this.listener = listener;
    }

    public M3u8Item(VideoDownEntity entity) {
        this.entity = entity;
    }

    public M3u8Item(VideoDownEntity entity, M3u8ItemViewBinder.OnItemListener listener) {
        this.entity = entity;
        this.listener = listener;
    }
}
