// Part of the API server stand-in (see ApiServer): the endpoints of the index screens.
package stubserver;

final class IndexEndpoints {

    private IndexEndpoints() {
    }

    static void register(ApiServer server) {
    }
}
