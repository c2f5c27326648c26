// Part of the API server stand-in (see ApiServer): the endpoints of the settings screens.
package stubserver;

final class SettingsEndpoints {

    private SettingsEndpoints() {
    }

    static void register(ApiServer server) {
    }
}
