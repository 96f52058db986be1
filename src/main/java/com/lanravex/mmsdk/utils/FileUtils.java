package com.lanravex.mmsdk.utils;

import com.lanravex.mmsdk.logic.MMContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Scanner;

import org.json.JSONObject;

public class FileUtils {

    /** The SDK's folder in the app's private files. */
    public static File getMMFiles() {
        File dir = new File(MMContext.getGameActivity().getFilesDir(), "mmsdk");
        judeDirExists(dir);
        return dir;
    }

    /** Creates the folder when it is not there. */
    public static void judeDirExists(File dir) {
        if (!dir.exists()) {
            // The result of mkdirs is ignored; a failure shows up only when something is written.
            dir.mkdirs();
        }
    }

    /** Where downloaded apks go: the app's external files, or its private files without them. */
    public static File getSDApkPath() {
        File dir = MMContext.getGameActivity().getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable.
        return dir != null ? dir : getMMFiles();
    }

    /** The version of the unpacked html config, "" if there is none. */
    public static String readZipVersion() {
        File config = new File(getMMFiles(), "html/mmcy/config.json");
        try (Scanner scanner = new Scanner(config, "UTF-8")) {
            // "\\A" matches only at the start of input, so next() returns the whole file. An empty
            // file throws and gives "".
            return new JSONObject(scanner.useDelimiter("\\A").next()).optString("version", "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Lowercase 32-hex MD5 of the file's bytes, "" when it cannot be read. */
    public static String getMd5ByFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // b & 0xff stops a negative byte from printing with sign bits: byte -1 gives "ff",
                // not "ffffffff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
