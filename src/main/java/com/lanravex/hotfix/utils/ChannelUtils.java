/*
 * Reads values encoded in the names of marker entries under META-INF in the installed APK. Each
 * method opens sourceDir as a zip and walks the entries. It stops at the first name that starts
 * with the wanted prefix, then takes everything after that name's first underscore as the value.
 * Entries containing "../" are skipped. The zip is always closed in finally. Errors are printed
 * and the method's default is returned.
 */
package com.lanravex.hotfix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    /**
     * Returns the text "null", not a null reference, when no entry matches or reading fails.
     */
    public static String getId(Context mContext) {
        ApplicationInfo aInfo = mContext.getApplicationInfo();
        String sourceDir = aInfo.sourceDir;
        String targetStart = "META-INF/MMSDK_";
        ZipFile apkFile = null;
        String ret = "null";
        String target = null;
        try {
            apkFile = new ZipFile(sourceDir);
            Enumeration<?> entries = apkFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // Names containing "../" are ignored and never matched.
                if (entryName.contains("../")) {
                    continue;
                }
                // Entry order decides which match wins when several entries share the prefix.
                if (entryName.startsWith(targetStart)) {
                    target = entryName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(target)) {
                // For "META-INF/MMSDK_abc_1", fs[0] is "META-INF/MMSDK", so the substring gives
                // "abc_1". For "META-INF/MMSDK_", split drops the trailing empty part, the length
                // is 1, and the default stays.
                String[] fs = target.split("_");
                if (fs != null && fs.length >= 2) {
                    ret = target.substring(fs[0].length() + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != apkFile) {
                try {
                    apkFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }


    /**
     * Returns -1 when there is no "META-INF/debug" entry, no value after an underscore, or a read
     * error. It returns 0 for any value other than "1".
     */
    public static int getLog(ApplicationInfo aInfo) {
        String sourceDir = aInfo.sourceDir;
        String targetStart = "META-INF/debug";
        ZipFile apkFile = null;
        int log = -1;
        String target = null;
        try {
            apkFile = new ZipFile(sourceDir);
            Enumeration<?> entries = apkFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.contains("../")) {
                    continue;
                }
                if (entryName.startsWith(targetStart)) {
                    target = entryName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(target)) {
                String[] fs = target.split("_");
                if (fs != null && fs.length >= 2) {
                    String ret = target.substring(fs[0].length() + 1);
                    boolean isDebug = ret.equals("1");
                    if (isDebug) {
                        // The constants are 2 to 6, and 2|3|4|5|6 is 7. A name like
                        // "META-INF/debug_1" gives the value "1" and this mask.
                        log = Log.VERBOSE | Log.DEBUG | Log.INFO | Log.WARN | Log.ERROR; //7
                    } else {
                        log = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != apkFile) {
                try {
                    apkFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return log;
    }


    /**
     * Returns null when nothing matches. The split uses the first underscore anywhere in the name.
     * With prefix "MM_CH", the entry "META-INF/MM_CH_7" yields "CH_7", not "7".
     */
    public static String getValueByPrefix(Context mContext, String prefix) {
        ApplicationInfo aInfo = mContext.getApplicationInfo();
        String sourceDir = aInfo.sourceDir;
        String targetStart = "META-INF/" + prefix;
        ZipFile apkFile = null;
        String target = null;
        try {
            apkFile = new ZipFile(sourceDir);
            Enumeration<?> entries = apkFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.contains("../")) {
                    continue;
                }
                if (entryName.startsWith(targetStart)) {
                    target = entryName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(target)) {
                String[] fs = target.split("_");
                if (fs != null && fs.length >= 2) {
                    return target.substring(fs[0].length() + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != apkFile) {
                try {
                    apkFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
