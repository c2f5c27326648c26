package com.welsalio.app.view.ad.adapter.video;

import android.content.Context;

/**
 * The LeLink device list shown in portrait; same rows as LocalSeekDeviceAdapter.
 */
public class VerticalSeekDeviceAdapter extends LocalSeekDeviceAdapter {
    public VerticalSeekDeviceAdapter(Context context) {
        super(context);
    }
}
