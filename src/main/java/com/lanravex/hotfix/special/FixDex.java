/*
 * Hot-fix loading for the app's own classes. fixDex takes the newest file from the per-version
 * download folder, copies it into the private fixdex folder, marks that version as applied and
 * loads it, while loadFixDex alone reloads whatever fixdex holds, as on a later start. Loading
 * opens each dex with a DexClassLoader and puts its dex elements ahead of those of the app class
 * loader, which it reaches by reflection, so classes in the dex are found first. The "dexVar"
 * preferences link the steps: "var" names the stored version and "fixedVar" the applied one.
 */
package com.lanravex.hotfix.special;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Applies the dex that MMDownload.fixDexDownload stored: a version not yet applied is copied to a
 * private folder and recorded, and the applied dex is put in front of the app class loader.
 */
public class FixDex {

    private final Context mContext;
    private final SharedPreferences mSp;
    private final File mFixDir;

    public FixDex(Context context) {
        mContext = context;
        mSp = context.getSharedPreferences("dexVar", Context.MODE_PRIVATE);
        mFixDir = context.getDir("fixdex", Context.MODE_PRIVATE);
    }

    /** The folder MMDownload.fixDexDownload downloads to. */
    private File getDownloadDir() throws Exception {
        PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        // The subfolder name joins version code and name with nothing between, so code 12 and name
        // "1.3" give "121.3"; a new app version looks in a new folder.
        return new File(mContext.getDir("newdex", Context.MODE_PRIVATE), info.versionCode + info.versionName);
    }

    public boolean isNewDex() {
        String var = mSp.getString("var", "");
        // True only when a version is recorded and differs from the applied one; after fixDex
        // copies "var" into "fixedVar" this stays false until "var" changes.
        return !TextUtils.isEmpty(var) && !var.equals(mSp.getString("fixedVar", ""));
    }

    public void fixDex() throws Exception {
        File[] dexFiles = getDownloadDir().listFiles();
        if (dexFiles == null || dexFiles.length == 0) {
            throw new IllegalStateException("no downloaded dex");
        }
        // Emptying fixdex first means loadFixDex then finds only the copy made below.
        for (File old : mFixDir.listFiles()) {
            old.delete();
        }
        // Only the newest file is the dex that the last download stored.
        File dex = dexFiles[0];
        for (File file : dexFiles) {
            if (file.lastModified() > dex.lastModified()) {
                dex = file;
            }
        }
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(dex); OutputStream out = new FileOutputStream(new File(mFixDir, dex.getName()))) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        // Android 14 refuses to load a writable dex file.
        new File(mFixDir, dex.getName()).setReadOnly();
        // commit writes synchronously, so the applied version is stored before loading, even if
        // loading then throws.
        mSp.edit().putString("fixedVar", mSp.getString("var", "")).commit();
        loadFixDex();
    }

    public void loadFixDex() throws Exception {
        File[] dexFiles = mFixDir.listFiles();
        if (dexFiles == null || dexFiles.length == 0) {
            return;
        }
        ClassLoader appLoader = mContext.getClassLoader();
        File optimizedDir = mContext.getDir("odex", Context.MODE_PRIVATE);
        for (File dex : dexFiles) {
            // The app loader is the parent, and the dex is optimized into the private "odex"
            // folder.
            ClassLoader fixLoader = new DexClassLoader(dex.getAbsolutePath(), optimizedDir.getAbsolutePath(), null, appLoader);
            Object appElements = getDexElements(appLoader);
            Object fixElements = getDexElements(fixLoader);
            int fixLength = Array.getLength(fixElements);
            int appLength = Array.getLength(appElements);
            // Fix elements come first: with one fix element and app elements A and B the merged
            // array is [fix, A, B], and class lookups run in that order.
            Object merged = Array.newInstance(appElements.getClass().getComponentType(), fixLength + appLength);
            System.arraycopy(fixElements, 0, merged, 0, fixLength);
            System.arraycopy(appElements, 0, merged, fixLength, appLength);
            Field elements = getPathList(appLoader).getClass().getDeclaredField("dexElements");
            elements.setAccessible(true);
            elements.set(getPathList(appLoader), merged);
        }
    }

    private static Object getPathList(ClassLoader loader) throws Exception {
        // pathList is declared on BaseDexClassLoader, so the field is looked up there and can be
        // read from any loader that extends it, both the DexClassLoader and the app loader.
        Field pathList = Class.forName("dalvik.system.BaseDexClassLoader").getDeclaredField("pathList");
        pathList.setAccessible(true);
        return pathList.get(loader);
    }

    private static Object getDexElements(ClassLoader loader) throws Exception {
        Object pathList = getPathList(loader);
        Field elements = pathList.getClass().getDeclaredField("dexElements");
        elements.setAccessible(true);
        return elements.get(pathList);
    }
}
