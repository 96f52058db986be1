/*
 * Builds a separate Resources object from a res.apk kept in the app's private "res" directory
 * under the current versionCode. The archive is first checked with the package manager. A fresh
 * AssetManager, made by reflection, is then pointed at the apk and wrapped in Resources. The
 * current screen metrics and configuration are copied in. Any failure gives null.
 */
package com.lanravex.hotfix.special;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.annotation.Nullable;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ResManager {

    private File mResourcesDir;

    // 从更新目录的res.apk加载resources
    public static Resources getResources(Context context){
        // Stays null if any reflective step throws, and that null is returned.
        Resources resources = null;
        File resPath = getResPath(context);
        if (resPath == null){
            return null;
        }
        String PATH_AssetManager = "android.content.res.AssetManager";
        try {
            // PackageParser(String) is gone since API 21; the public archive parser makes the same check.
            PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(resPath.getAbsolutePath(), 0);
            // A missing, unreadable or non-package file yields no archive info, so no Resources
            // are built from it.
            if (archive == null || archive.applicationInfo == null){
                return null;
            }

            Class<?> assetMagCls = Class.forName(PATH_AssetManager);
            // AssetManager's no-argument constructor and addAssetPath are reached through
            // reflection.
            Object assetMag = assetMagCls.newInstance();
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", String.class);
            assetMag_addAssetPathMtd.invoke(assetMag, resPath.getAbsolutePath());
            Resources res = context.getResources();
            // The constructor types come from the runtime classes of the arguments, so this
            // resolves to Resources(AssetManager, DisplayMetrics, Configuration). Reusing the live
            // metrics and configuration makes the new Resources match the current screen and
            // locale.
            Constructor<Resources> resCt = Resources.class.getConstructor(assetMag.getClass(), res.getDisplayMetrics().getClass(), res.getConfiguration().getClass());
            resources = resCt.newInstance(assetMag,res.getDisplayMetrics(),res.getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }

    /**
     * Path is <getDir("res")>/<versionCode>/res.apk. For versionCode 12 that is
     * app_res/12/res.apk, since getDir adds the "app_" prefix. If the package lookup throws, the
     * path falls back to app_res/res.apk with no version folder.
     */
    @Nullable
    private static File getResPath(Context context) {
        File fix_dir;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), 0);
            fix_dir = new File(context.getDir("res", Context.MODE_PRIVATE), pi.versionCode + "");
        }catch (Exception e){
            fix_dir = context.getDir("res", Context.MODE_PRIVATE);
            e.printStackTrace();
        }
        if (fix_dir == null) return null;
        return new File(fix_dir, "res.apk");
    }


}
