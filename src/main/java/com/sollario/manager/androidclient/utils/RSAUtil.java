package com.sollario.manager.androidclient.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the request token with the server's RSA public key (PKCS#1, 1024 bits: at most 117
 * bytes of plain text) and returns it in Base64.
 */
public final class RSAUtil {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXRigNeva6/58Ggny3LLGv+sLARALkwNT3qZz4620bGD8gtgH2Osu6Ltc/YlTXl4REwpwK0X2oHLAYouHoAbbKQxxjvzZIfmbgHQH3Xko3IhG64U2cd2xP1ZHJI7M75YZHpfa5g5PXWALZKqlez+sEiYLGGEenbXEKWxPpu4tKqQIDAQAB";

    public static String createRSAToken(String plainJson) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plainJson.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
