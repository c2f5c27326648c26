// Plain ad stand-in (com.welsalio.ad, with AdSDKUtils): one ad request.
package com.welsalio.ad;

import android.content.Context;
import android.view.ViewGroup;

/**
 * One ad request: where it shows, its size in dp and who hears its outcome.
 */
public class AdInfo {
    public final Context context;
    /**
     * Null unless setContainer is called.
     */
    public final ViewGroup container;
    /**
     * Width and height stay 0 unless set.
     */
    public final int width;
    public final int height;
    /**
     * May be null; the ad calls in AdSDKUtils then return without doing anything.
     */
    public final OnAdvertisementListener listener;

    /**
     * Values are copied at build time, so later setter calls on the builder do not change an
     * AdInfo already built.
     */
    private AdInfo(Buildr builder) {
        context = builder.context;
        container = builder.container;
        width = builder.width;
        height = builder.height;
        listener = builder.listener;
    }

    /**
     * Only the context is required; each setter returns the builder for chaining, and build can be
     * called repeatedly to make separate AdInfo objects.
     */
    public static class Buildr {
        private final Context context;
        private ViewGroup container;
        private int width;
        private int height;
        private OnAdvertisementListener listener;

        public Buildr(Context context) {
            this.context = context;
        }

        public Buildr setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Buildr setWidth(int width) {
            this.width = width;
            return this;
        }

        public Buildr setHeight(int height) {
            this.height = height;
            return this;
        }

        public Buildr setListener(OnAdvertisementListener listener) {
            this.listener = listener;
            return this;
        }

        public AdInfo build() {
            return new AdInfo(this);
        }
    }
}
