/*
 * Wraps one downloaded entity together with the listener that M3u8DoneItemViewBinder calls when
 * its row is tapped. An optional entity list can be attached through setEntityList; the
 * constructor leaves it null, and toString prints all three fields.
 */
package downloader.view.item;

import downloader.entry.VideoDownEntity;

import java.util.List;

public class DoneItem {
    List<VideoDownEntity> entityList;
    VideoDownEntity entity;
    M3u8DoneItemViewBinder.OnItemListener clickListener = null;

    public DoneItem(VideoDownEntity entity, M3u8DoneItemViewBinder.OnItemListener listener) {
        this.clickListener = listener;
        this.entity = entity;
    }

    public VideoDownEntity getEntity() {
        return entity;
    }

    public List<VideoDownEntity> getEntityList() {
        return entityList;
    }

    public void setEntityList(List<VideoDownEntity> entityList) {
        this.entityList = entityList;
    }

    @Override
    public String toString() {
        return "DoneItem{" +
                "entityList=" + entityList +
                ", entity=" + entity +
                ", clickListener=" + clickListener +
                '}';
    }
}
