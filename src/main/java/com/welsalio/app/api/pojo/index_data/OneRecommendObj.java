/*
 * Wraps a list of IndexClassificationObj together with state, msg and code fields, all reached
 * through getters and setters. The only constructor takes the list, so state and msg start as null
 * and code as 0 until set.
 */
package com.welsalio.app.api.pojo.index_data;

import com.welsalio.app.api.pojo.obj.IndexClassificationObj;

import java.io.Serializable;
import java.util.List;

public class OneRecommendObj implements Serializable {
    private String state;
    private String msg;
    private int code;
    private List<IndexClassificationObj> data;

    public OneRecommendObj(List<IndexClassificationObj> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<IndexClassificationObj> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getState() {
        return state;
    }

    /**
     * Takes an Integer but stores an int, so the value is unboxed on assignment and a null
     * argument throws NullPointerException.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(List<IndexClassificationObj> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Quotes state and msg, so a null prints as the text null inside quotes.
        return "OneRecommendObj{" +
                "state='" + state + '\'' +
                ", msg='" + msg + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

}
