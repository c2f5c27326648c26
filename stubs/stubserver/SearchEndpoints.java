// Part of the API server stand-in (see ApiServer): the endpoints of the search screens.
package stubserver;

final class SearchEndpoints {

    private SearchEndpoints() {
    }

    static void register(ApiServer server) {
    }
}
