/*
 * Holds one chat line: text, sender id and name, an own flag, display position, color, type and an
 * optional bitmap. Each overloaded constructor sets a growing prefix of these fields, and any
 * field it skips keeps its default.
 */
package com.welsalio.app.api.pojo.video;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * @className: Message
 * @packageName: com.welsalio.app.api.pojo.video
 */
public class Message {

    public String message;
    public int own;
    public String userId;
    public String name;
    public int position = 0;
    /**
     * Defaults to white via Color.WHITE; the three- and four-argument constructors keep this
     * default, while the longer ones overwrite it.
     */
    public int color = Color.WHITE;
    public int type;
    /**
     * Private, unlike the other fields, so the bitmap is reached only through its getter and
     * setter; it is null until set.
     */
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Message() {

    }

    public Message(String message, int own, String userId) {
        this.message = message;
        this.own = own;
        this.userId = userId;
    }

    public Message(String message, int own, String userId, String name) {
        this.message = message;
        this.own = own;
        this.userId = userId;
        this.name = name;
    }

    public Message(String message, int own, String userId, String name, int position, int color) {
        this.message = message;
        this.own = own;
        this.userId = userId;
        this.name = name;
        this.position = position;
        this.color = color;
    }


    public Message(String message, int own, String userId, String name, int position, int color, int type) {
        this.message = message;
        this.own = own;
        this.userId = userId;
        this.name = name;
        this.position = position;
        this.color = color;
        this.type = type;
    }
}
