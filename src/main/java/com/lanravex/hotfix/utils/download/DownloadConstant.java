/*
 * Holds the app-private base directory for download temp files; it is null until init runs.
 */
package com.lanravex.hotfix.utils.download;

import android.content.Context;

import java.io.File;

public class DownloadConstant {
	
	public static File BASE_PATH;
	
	public static void init(Context context){
		BASE_PATH = context.getDir("file", 0);
	}
	
}
