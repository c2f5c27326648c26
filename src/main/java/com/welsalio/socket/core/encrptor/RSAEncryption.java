/*
 * Implements WebSocketMessageEncryptor with RSA through RsaEnhanceUtil, using only a public key.
 * Outgoing text is encrypted and incoming text decrypted with that one key, and updateKey can
 * replace the key at runtime.
 */
package com.welsalio.socket.core.encrptor;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;

import xiaowei.encrypt.RsaEnhanceUtil;

public class RSAEncryption implements WebSocketMessageEncryptor {
    /**
     * Default key text, used when the system property below is not set.
     */
    private static String publicKeyText = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwT+xJiGskU/io91Dj6wLI+gJls0YmG3uF9ZMMs+5Z1UXc0xceBs/+b3TnykokHo0SVjEJekiP2h8lHLvqvKr6ZsNBtcO3zkiiZplYEpvOspifPtMrp46vlYE/WoQuGP+O7gpFHkUTOsd+O3EEldqyknUUWXQAwPaImEhz2nU7VRB6bxY/O8iS4m9UjU9FrLH2DwiTuOJoDSpZQm5sQi7ZIavNTZ8mRpuMYpv5Yf2Q3gP/cl1Tzy6FE9K9qFn0rfQg3MjV3CooPWp+L2VI75U9a3jT8smKEERRhhcUg62kWEhdB5KR1sU9yyCmz9BI/zOuLUOCiAl/wcUsrCXzV2WBQIDAQAB";

    /**
     * Stays null if parsing fails in the constructor, because those exceptions are only printed;
     * later calls then pass a null key to RsaEnhanceUtil.
     */
    private PublicKey publicKey;

    public RSAEncryption() {
        try {
            // The room server's key; the setting app.socket_public_key gives the key of the room server the app is pointed at.
            publicKey = RsaEnhanceUtil.getPublicKey(System.getProperty("app.socket_public_key", publicKeyText));
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String decrypt(String s) throws Exception {
        // Decrypts with the public key, so only text encrypted with the matching private key can
        // be read; the cast expects getPublicKey to return an RSAPublicKey.
        return RsaEnhanceUtil.publicDecrypt(s, (RSAPublicKey) publicKey);
    }

    @Override
    public String encryptor(String s) throws Exception {
        return RsaEnhanceUtil.publicEncrypt(s, publicKey);
    }

    @Override
    public void updateKey(String key) throws Exception {
        // Replaces the key for all later calls; if parsing throws, the assignment is skipped and
        // the old key stays.
        publicKey = RsaEnhanceUtil.getPublicKey(key);
    }
}
