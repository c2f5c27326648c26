package com.welsalio.app.utlis.often;

import com.welsalio.global.utils.BaseUtils;

/**
 * BaseUtils.saveImageToGallery under the name the share page uses.
 */
public class ImageUtils extends BaseUtils {
}
