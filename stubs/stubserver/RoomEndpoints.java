// Part of the API server stand-in (see ApiServer): the endpoints of the room screens.
package stubserver;

final class RoomEndpoints {

    private RoomEndpoints() {
    }

    static void register(ApiServer server) {
    }
}
