/*
 * Stores the app-private directory named "file" as the base for default temp download paths.
 */
package com.lanravex.mmsdk.utils.download;

import android.content.Context;

import java.io.File;

/**
 *
 * @Description 通过Init方法初始化文件基础路径
 */
public class DownloadConstant {

    public static File BASE_PATH ;

    public static void init(Context context){
        BASE_PATH = context.getDir("file",Context.MODE_PRIVATE);
    }

}
