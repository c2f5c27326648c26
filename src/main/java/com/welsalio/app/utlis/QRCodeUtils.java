package com.welsalio.app.utlis;

/**
 * CreateQrCodeUtils under the name the share page uses.
 */
public class QRCodeUtils extends CreateQrCodeUtils {
}
