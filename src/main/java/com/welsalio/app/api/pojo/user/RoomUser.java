/*
 * Holds a room member's id and name; both fields are private and are read only through the two
 * getters.
 */
package com.welsalio.app.api.pojo.user;

import java.io.Serializable;

/**
 * A member of a watch-together room.
 */
public class RoomUser implements Serializable {
    private String user_id;
    private String user_name;

    public String getUserId() {
        return user_id;
    }

    public String getUserName() {
        return user_name;
    }
}
