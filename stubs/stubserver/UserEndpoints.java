// Part of the API server stand-in (see ApiServer): the endpoints of the user screens.
package stubserver;

final class UserEndpoints {

    private UserEndpoints() {
    }

    static void register(ApiServer server) {
    }
}
