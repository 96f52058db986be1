/*
 * Process-wide SDK settings held in static fields: setRuntime stores the server address and log
 * flag, and the getters return them along with the SDK version and a fixed RSA key pair as Base64
 * text.
 */
package com.lanravex.mmsdk;

import android.util.Base64;

/**
 * Runtime settings of the SDK: the server address and log switch given at init, the version and
 * the RSA key pair that requests and answers are encrypted with.
 */
public class MMConst {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDogBhkCldKSa/K/55LDD/3aWXT3kfwLnqyarIIuNUHxug8ID2p6f71r4u2hANUYuP9CSE7KCF5xftF4r+lvhIwIKxjyTdbFVnQ/BC4E+51pHB35OBtvPrCz/bXJDXwEG+nRuDYKmFDSJFGojPe1MqRe4JzD8FIPQI2YT0Ls3GvYQIDAQAB";
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgLPRaQLIVgZJREMY2bSn4i/nmdPO/yhUlOoI/BcjxLfvpk84UjL4TygMcir/uOuq1mWF2Af9/6SYYdbIYyR+9Kpt8V+GbXhhBGFW5aRRuL1KUiX5hHfrWmt6W44+aWF5phmKgYPs4rK9ApeGGYXsJczW42EcbC1ebVUfOt2EeIoVTelku3zYhRHVABSzZXkkohdwNKssEB8qQ3BYEVuVCmj7jJque1NsQT2pr7KwmEWC97n36LJLjN+b4VXjZs1BFePHyIFDwzasRo71uvzuuVqI+ImEd3Li1JvLqSS9ORjcNk9d7Y++8UboqOoh8nhQPeJolPAsod2xO6Wqf5HFnHrWu2lJ2/41yNq6CL+vRXNFAcnS4fcrhCMI8jffoid2YU4l0+gUS/96YqLuIhGe48yINUYwXcIx5zr4u/H96linoUnvk4pk0dGbSIcW9u8XfWRXRGmsqzDpnNYJ638Cbpi+njE/5cg5p6M3z5dg/son0hWxbDD87os5n7Uh+1l7FJrYTxnMuu1hEbr9WAQuQKf02WAEtEGBdXeNHohuqhG6I0MIrfT1QA82vUeTK0lLoVvqJuHlRU+E4XGaGlH3o9rdFc0BtvzJCRsmibA235ZSQsyK5QPOxVPjxy3AZYygW2sV780VDbiU4MySqC+jBWD/RLQndTpAXY84ya63HQsBmXyZieP94u7Xkv1hgwOUIA9+pD6CtUcSMLWIMQARcy5UfNIZU3vj6jVIuEigoQ/e/Rhaz/YuMOPbu10xAPxo3L+vj4lkf6AtiSGshReZcVObDoeLkOgX5L7yO9=";

    /**
     * These stay "" and 0 until setRuntime runs, and are shared by every caller in the process.
     */
    private static String url = "";
    private static int isLog = 0;

    public static void setRuntime(String url, int isLog) {
        // A null address is kept as "", so getUrl never meets null.
        MMConst.url = url == null ? "" : url;
        MMConst.isLog = isLog;
    }

    /** The server address, Base64-encoded: callers decode it. */
    public static String getUrl() {
        // NO_WRAP keeps the result on one line; an empty address encodes to "".
        return Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
    }

    public static int getIsLog() {
        return isLog;
    }

    public static String getSDKVersion() {
        return MMVersions.SDK_VERSION;
    }

    /**
     * Returned as the Base64 text stored above, not as a key object.
     */
    public static String getPublicKey() {
        return PUBLIC_KEY;
    }

    public static String getPrivateKey() {
        return PRIVATE_KEY;
    }
}
