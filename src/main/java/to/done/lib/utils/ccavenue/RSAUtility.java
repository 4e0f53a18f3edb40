package to.done.lib.utils.ccavenue;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtility {

    /**
     * Encrypt the plain text using public key.
     *
     * @param text : original plain text
     * @param key  :The public key
     * @return Encrypted text
     */
    public static String encryptWithPublicKey(String text, String key) {
        // Stays null if any step below throws, so callers get null on any failure.
        String encoded = null;
        try {
            // The key must be Base64 text of an X.509 (SubjectPublicKeyInfo) encoded RSA public
            // key.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
            KeyFactory keyFacotry = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFacotry.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 padding caps input at key bytes minus 11, e.g. 245 bytes for 2048-bit keys.
            // DEFAULT output wraps lines and ends with a newline.
            encoded = Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encoded;
    }
}
