package com.welsalio.app.utlis.often;

/**
 * Holds the id of the video the play page opens next.
 */
public class CarryVideoId {
    private static int id;

    public static void setId(int id) {
        CarryVideoId.id = id;
    }

    public static int getId() {
        return id;
    }
}
