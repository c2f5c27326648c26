/*
 * Holds the rooms of an answer as a list of Room entries.
 */
package com.welsalio.app.api.pojo.video;

import java.util.List;

public class RoomListData {
    public List<Room> roomList;
}
