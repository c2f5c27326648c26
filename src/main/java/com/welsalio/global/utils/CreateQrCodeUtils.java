package com.welsalio.global.utils;

/**
 * 二维码生成：同 app.utlis.CreateQrCodeUtils
 */
public class CreateQrCodeUtils extends com.welsalio.app.utlis.CreateQrCodeUtils {
}
