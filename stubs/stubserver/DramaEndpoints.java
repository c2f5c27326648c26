// Part of the API server stand-in (see ApiServer): the endpoints of the drama screens.
package stubserver;

final class DramaEndpoints {

    private DramaEndpoints() {
    }

    static void register(ApiServer server) {
    }
}
