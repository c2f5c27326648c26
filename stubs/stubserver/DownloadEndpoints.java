// Part of the API server stand-in (see ApiServer): the endpoints of the download screens.
package stubserver;

final class DownloadEndpoints {

    private DownloadEndpoints() {
    }

    static void register(ApiServer server) {
    }
}
