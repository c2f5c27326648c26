// Stand-in for the Aliyun player SDK's InfoBean (com.aliyun.player.bean), not served: an info code with its value.
package com.aliyun.player.bean;

public class InfoBean {
    private InfoCode mCode;
    private long mExtraValue;

    public InfoCode getCode() {
        return mCode;
    }

    public void setCode(InfoCode code) {
        mCode = code;
    }

    public long getExtraValue() {
        return mExtraValue;
    }

    public void setExtraValue(long extraValue) {
        mExtraValue = extraValue;
    }
}
