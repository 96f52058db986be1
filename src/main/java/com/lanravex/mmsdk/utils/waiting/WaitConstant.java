/*
 * Holds four shared string constants, each naming a step, such as the login step.
 */
package com.lanravex.mmsdk.utils.waiting;

public class WaitConstant {
    public static final String DOWNLOAD_HTML = "downloadHtml";
    public static final String UNZIP_ASSETS = "unZipAssets";
    public static final String LOGIN = "login";
    public static final String INIT_API = "initApi";
}
