/*
 * Downloads a hot-fix dex file into a per-app-version folder under the private newdex directory.
 * When the download succeeds, it stores the given version tag in shared preferences. One static
 * DownloadUtils is created on first use and reused. The tag is written from the success callback,
 * which runs on the download thread, or on the caller's thread when the file already exists.
 */
package com.lanravex.hotfix.utils.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

public class MMDownload {

    public static DownloadUtils mDownloadUtils;
    /**
     * 热修复相关下载调用
     */
    public static void fixDexDownload(final Context context, final String var, final String dexUrl, final String dexName){
        Context applicationContext = context.getApplicationContext();
        if(mDownloadUtils == null){
            mDownloadUtils = new DownloadUtils(applicationContext);
        }

        PackageManager manager = applicationContext.getPackageManager();
        //获取包名信息封装到PackageInfo对象中
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(applicationContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        File filePath;
        if(info != null) {
            // The folder name joins versionCode and versionName (12 and 1.2.0 give 121.2.0), so
            // each app version gets its own folder. If the package lookup fails, the file goes
            // straight into newdex.
            filePath = new File(applicationContext.getDir("newdex", Context.MODE_PRIVATE), info.versionCode + info.versionName);
        } else {
            filePath = applicationContext.getDir("newdex", Context.MODE_PRIVATE);
        }
        File dexDir = new File(filePath, dexName);
        DownloadBean downloadBean =new DownloadBean(dexUrl, dexDir);
        mDownloadUtils.start(downloadBean, new BaseDownloadListener(){
            @Override
            public void onSuccess() {
                // The base implementation is empty; the tag is saved only after a successful
                // download or an already-present file.
                super.onSuccess();
                saveDexVar(context, var);
            }
        });
    }

    /**
     * 保存已下载dex的版本标识
     * @param var 版本标识,为空时不保存
     * @return true 保存成功 false var为空
     */
    public static boolean saveDexVar(Context context, String var){
        if(TextUtils.isEmpty(var)){
            return false;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("dexVar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("var", var);
        editor.commit();
        return true;
    }
}
