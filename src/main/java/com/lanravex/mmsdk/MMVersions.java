package com.lanravex.mmsdk;

/**
 * 版本号文件
 */

public class MMVersions {

    //sdk版本号
    public static final String SDK_VERSION = "1.0.00";
}
