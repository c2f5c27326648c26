/*
 * Bundles three ad objects (Ic, Js and Os) that are always created together from one Strategy, so
 * callers get a matched set from a single provider. Strategy ids are stored as ints: getId gives
 * PANGOLIN 1 and GQP 0, and getStrategy maps them back.
 */
package com.welsalio.app.ad;

import com.welsalio.app.ad.gqp.GqpIcAdObject;
import com.welsalio.app.ad.gqp.GqpJsAdObject;
import com.welsalio.app.ad.gqp.GqpOsAdObject;
import com.welsalio.app.ad.object.IcAdObject;
import com.welsalio.app.ad.object.JsAdObject;
import com.welsalio.app.ad.object.OsAdObject;
import com.welsalio.app.ad.pangolin.PangolinIcAdObject;
import com.welsalio.app.ad.pangolin.PangolinJsAdObject;
import com.welsalio.app.ad.pangolin.PangolinOsAdObject;

public class AdObject {
    public enum Strategy {
        GQP("优惠量"),
        PANGOLIN("穿山甲");

        /**
         * The label argument is not stored; getName returns names from its own switch instead.
         */
        @SuppressWarnings("ALL")
        Strategy(String strategy) {
        }

        public int getId() {
            switch (this) {
                case PANGOLIN:
                    return 1;
                default:
                    return 0;
            }
        }

        public String getName() {
            switch (this) {
                case PANGOLIN:
                    return "穿山甲";
                default:
                    return "优量汇";
            }
        }
    }

    private IcAdObject icAdObject;
    private JsAdObject jsAdObject;
    private OsAdObject osAdObject;

    /**
     * Each case fills all three fields, and the getters return these same instances for the life
     * of the object.
     */
    public AdObject(Strategy strategy) {
        switch (strategy) {
            case GQP:
                osAdObject = new GqpOsAdObject();
                jsAdObject = new GqpJsAdObject();
                icAdObject = new GqpIcAdObject();
                break;
            case PANGOLIN:
                osAdObject = new PangolinOsAdObject();
                jsAdObject = new PangolinJsAdObject();
                icAdObject = new PangolinIcAdObject();
                break;
        }
    }

    /**
     * The default label sits before case 0, so any unknown id, such as 5 or -1, falls through to
     * GQP.
     */
    public static Strategy getStrategy(int id) {
        switch (id) {
            default:
            case 0:
                return Strategy.GQP;
            case 1:
                return Strategy.PANGOLIN;
        }
    }

    /**
     * This is a fixed count that matches the two Strategy constants; it is not derived from
     * values().
     */
    public int getStrategySize() {
        return 2;
    }

    public IcAdObject getIcAdObject() {
        return icAdObject;
    }

    public JsAdObject getJsAdObject() {
        return jsAdObject;
    }

    public OsAdObject getOsAdObject() {
        return osAdObject;
    }
}
