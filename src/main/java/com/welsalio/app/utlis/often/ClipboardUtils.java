package com.welsalio.app.utlis.often;

import com.welsalio.app.utlis.SystemUtils;

/**
 * SystemUtils.setClipboard under the name the room page uses.
 */
public class ClipboardUtils extends SystemUtils {
}
