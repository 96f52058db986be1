/*
 * RSA helpers for text. The public key is Base64 X.509 and the private key is Base64 PKCS#8.
 * Encryption takes UTF-8 text and returns one Base64 string with no line breaks. Decryption
 * reverses those steps. Both go through doFinal, which splits the data into blocks the key can
 * take.
 */
package com.lanravex.mmsdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding over Base64 text, in blocks, since the data is longer than one block.
 */
public class RSAUtil {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * The cipher text is the joined blocks: 300 bytes of UTF-8 under a 1024-bit key give blocks of
     * 117, 117 and 66 bytes, so 3 × 128 = 384 bytes before Base64.
     */
    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        byte[] out = doFinal(Cipher.ENCRYPT_MODE, key, data.getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * The decoded input is read in key-size chunks, so it must be the joined output of whole
     * encrypted blocks. Each chunk decrypts back to its plain piece.
     */
    public static String decryptByPrivateKey(String data, String privateKey) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
        byte[] out = doFinal(Cipher.DECRYPT_MODE, key, Base64.decode(data, Base64.DEFAULT));
        return new String(out, "UTF-8");
    }

    private static byte[] doFinal(int mode, Key key, byte[] data) throws Exception {
        // A new Cipher is made on every call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        // A 1024-bit key takes 117 bytes of plain text and gives 128 bytes of cipher text a block.
        int keyBytes = ((RSAKey) key).getModulus().bitLength() / 8;
        // PKCS#1 padding takes 11 bytes of each block. A 2048-bit key (256 bytes) therefore
        // encrypts 245 bytes at a time and decrypts 256.
        int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each doFinal treats its block as a separate RSA operation. The last block takes whatever
        // remains, so an input of zero bytes gives an empty result.
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }
}
