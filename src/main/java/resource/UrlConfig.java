package resource;

import com.welsalio.Constant;

/**
 * Images sent in the rooms are served by name from the server host.
 */
public class UrlConfig {
    public static final String IMAGE_URL_PREFIX = Constant.SERVER_HOST;
}
