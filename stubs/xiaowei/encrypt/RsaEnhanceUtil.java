// Stand-in for the RSA part of the app's native crypto library (xiaowei.encrypt, which can't be had), on
// java.security: RSA/ECB/PKCS1Padding in blocks (245 bytes of text, 256 of cipher for a 2048-bit key), the
// blocks joined and Base64-encoded. The key is X.509 (SubjectPublicKeyInfo) in Base64.
package xiaowei.encrypt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RsaEnhanceUtil {

    public static PublicKey getPublicKey(String key) throws InvalidKeySpecException, NoSuchAlgorithmException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
    }

    public static String publicEncrypt(String text, PublicKey key) throws Exception {
        int size = ((RSAPublicKey) key).getModulus().bitLength() / 8;
        return Base64.getEncoder().encodeToString(blocks(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8), size - 11));
    }

    public static String publicDecrypt(String text, RSAPublicKey key) throws Exception {
        int size = key.getModulus().bitLength() / 8;
        return new String(blocks(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(text), size), StandardCharsets.UTF_8);
    }

    private static byte[] blocks(int mode, Key key, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }
}
