package com.lanravex.hotfix.special;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ResManager {

    private File mResourcesDir;

    // 从更新目录的res.apk加载resources
    public static Resources getResources(Context context){
        // Returns null when res.apk cannot be parsed as a package or when any reflective step
        // throws. The result reuses the caller's display metrics and configuration.
        Resources resources = null;
        File resPath = getResPath(context);
        if (resPath == null){
            return null;
        }
        File resourcesDir = resPath;

        String PATH_PackageParser = "android.content.pm.PackageParser";
        String PATH_AssetManager = "android.content.res.AssetManager";
        try {
            // PackageParser.parsePackage
            Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
            Constructor<?> pkgParserCt = pkgParserCls.getConstructor(String.class);
            Object pkgParser = pkgParserCt.newInstance(resourcesDir.getAbsolutePath());
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            // parsePackage is looked up by this exact signature. If the platform has no such
            // method, the exception is caught and null is returned.
            Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", new Class<?>[] {File.class, String.class, DisplayMetrics.class, int.class});
            Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, resourcesDir, resourcesDir.getAbsolutePath(), metrics, 0);
            if (pkgParserPkg == null){
                return null;
            }
            // A parsed package without applicationInfo is treated as unusable.
            Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
            if (appInfoFld.get(pkgParserPkg) == null){
                return null;
            }

            // Only res.apk's path is added to this new AssetManager, not the app's own APK.
            Class<?> assetMagCls = Class.forName(PATH_AssetManager);
            Object assetMag = assetMagCls.newInstance();
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", String.class);
            assetMag_addAssetPathMtd.invoke(assetMag, resourcesDir.getAbsolutePath());
            Resources res = context.getResources();
            Class<Resources> resourcesCls = Resources.class;
            // The constructor is matched by the runtime classes of the arguments, so
            // Resources(AssetManager, DisplayMetrics, Configuration) must exist.
            Constructor<Resources> resCt = resourcesCls.getConstructor(assetMag.getClass(), res.getDisplayMetrics().getClass(), res.getConfiguration().getClass());
            resources = resCt.newInstance(assetMag,res.getDisplayMetrics(),res.getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }

    /**
     * The path is <private "res" dir>/<versionCode>/res.apk, so each version code has its own
     * folder; versionCode 12 gives .../12/res.apk. If the package lookup fails, the version folder
     * is dropped. Whether the file exists is not checked.
     */
    @Nullable
    private static File getResPath(Context context) {
        File resourcesDir = null;
        File fix_dir;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), 0);
            fix_dir = new File(context.getDir("res", Context.MODE_PRIVATE), pi.versionCode + "");
        }catch (Exception e){
            fix_dir = context.getDir("res", Context.MODE_PRIVATE);
            e.printStackTrace();
        }
        resourcesDir = fix_dir;
        if (resourcesDir == null) return null;
        resourcesDir = new File(resourcesDir, "res.apk");
        return resourcesDir;
    }


}
