/*
 * Episode panel for one play source, built on BaseLiveDetailsAdapter with the source's episode
 * list and a chosen layout. A tap reaches the caller with the episode, its position and the
 * matching button from the anthologyListArray strip. The strip must list buttons in the same order
 * as the source's episodes. Both the array and the source can be replaced later, and taps use
 * whatever is current at tap time.
 */
package com.welsalio.app.view.ad.adapter.video.collection;

import android.content.Context;
import android.widget.TextView;

import com.welsalio.app.api.pojo.video.PlaySources;
import com.welsalio.app.api.pojo.video.SetNumber;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.xiafantv.app.R;

/**
 * Episode panel of the details page for one source. A tap reports the episode together with its
 * button in the details' episode strip (anthologyListArray, same order as the source's episodes).
 */
public class BaseDetailsAdapter extends BaseLiveDetailsAdapter {
    private TextView[] anthologyListArray;

    public interface AnthologyItemListener {
        void select(SetNumber setNumber, TextView anthologyButton, int position);
    }

    public BaseDetailsAdapter(Context context, PlaySources sources, SetNumber currentSetNumber, TextView[] anthologyListArray,
                              int selectIndex, int layoutId) {
        // The parent takes the layout id before the selected index, the reverse of this
        // constructor's order.
        super(context, sources, currentSetNumber, sources.data, layoutId, selectIndex);
        this.anthologyListArray = anthologyListArray;
    }

    public void setItemListener(AnthologyItemListener listener) {
        // The cast selects the parent's two-argument listener type. Without it, the call would
        // resolve to this method itself. A position past the strip's end gives a null button: with
        // 10 buttons, position 12 passes null.
        setItemListener((BaseLiveDetailsAdapter.AnthologyItemListener) (setNumber, position) ->
                listener.select(setNumber, position < anthologyListArray.length ? anthologyListArray[position] : null, position));
    }

    public void setAnthologyListArray(TextView[] anthologyListArray) {
        this.anthologyListArray = anthologyListArray;
    }

    @Override
    public void setSources(PlaySources sources) {
        super.setSources(sources);
        // The episode list is reset as well, so the panel shows the new source's episodes.
        setSetNumberList(sources.data);
    }

    /**
     * Uses the item_video_source layout.
     */
    public static class DetailsSmallAdapter extends BaseDetailsAdapter {
        public DetailsSmallAdapter(Context context, PlaySources sources, SetNumber currentSetNumber, TextView[] anthologyListArray,
                                   int selectIndex, VideoInformation information) {
            super(context, sources, currentSetNumber, anthologyListArray, selectIndex, R.layout.item_video_source);
        }
    }

    /**
     * Uses the item_large_video_source layout.
     */
    public static class DetailsLargeAdapter extends BaseDetailsAdapter {
        public DetailsLargeAdapter(Context context, PlaySources sources, SetNumber currentSetNumber, TextView[] anthologyListArray,
                                   int selectIndex, VideoInformation information) {
            super(context, sources, currentSetNumber, anthologyListArray, selectIndex, R.layout.item_large_video_source);
        }
    }
}
