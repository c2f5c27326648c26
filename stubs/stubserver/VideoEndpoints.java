// Part of the API server stand-in (see ApiServer): the endpoints of the video screens.
package stubserver;

final class VideoEndpoints {

    private VideoEndpoints() {
    }

    static void register(ApiServer server) {
    }
}
