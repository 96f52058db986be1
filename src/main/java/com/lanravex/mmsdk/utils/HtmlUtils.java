package com.lanravex.mmsdk.utils;

import com.lanravex.mmsdk.Model.MMZipConfigModel;
import com.lanravex.mmsdk.logic.MMContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * The html pages of the SDK: the zip bundled in the assets, the downloaded one, and their config.
 */
public class HtmlUtils {

    private static final String ASSETS_ZIP = "mmcy.zip";

    private static HtmlUtils instance;

    public interface UnZipAssetsListener {
        void unZipEnd();
    }

    public static HtmlUtils getI() {
        if (instance == null) {
            instance = new HtmlUtils();
        }
        return instance;
    }

    public void clear() {
        // Only the static reference is dropped; the next getI builds a new instance.
        instance = null;
    }

    /**
     * Unpacks the small bundled html zip into getMMFiles()/html/ at once, so it is in place before
     * a downloaded zip can be unpacked over it.
     */
    public void unZipAssets(UnZipAssetsListener listener) {
        try (InputStream in = MMContext.getApplicationContext().getAssets().open(ASSETS_ZIP)) {
            unZip(in, new File(FileUtils.getMMFiles(), "html"));
        } catch (Exception e) {
            MMLog.isExceptionInfo(e);
        }
        // The listener runs on the calling thread and is called even when unpacking failed.
        listener.unZipEnd();
    }

    /** Unpacks a downloaded zip into outDir off the main thread. */
    public void readByApacheZipFile(final File zip, final String outDir, final UnZipAssetsListener listener) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new FileInputStream(zip)) {
                    unZip(in, new File(outDir));
                } catch (Exception e) {
                    MMLog.isExceptionInfo(e);
                }
                // Called on the worker thread, also after a failure, so listeners that touch views
                // must post back to the main thread.
                listener.unZipEnd();
            }
        });
    }

    private void unZip(InputStream in, File outDir) throws Exception {
        ZipInputStream zin = new ZipInputStream(in);
        // The trailing separator keeps a sibling folder such as "html2" from passing the prefix
        // check.
        String root = outDir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zin.getNextEntry()) != null) {
            File file = new File(outDir, entry.getName());
            // Entries whose path leaves outDir, such as "../x", are skipped.
            if (!file.getCanonicalPath().startsWith(root)) {
                continue;
            }
            if (entry.isDirectory()) {
                FileUtils.judeDirExists(file);
                continue;
            }
            FileUtils.judeDirExists(file.getParentFile());
            try (OutputStream out = new FileOutputStream(file)) {
                int len;
                // ZipInputStream returns -1 at the end of the current entry, so this loop copies
                // one entry.
                while ((len = zin.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
    }

    /** Reads html/mmcy/config.json into the MMZipConfigModel of MMContext. */
    public void initConfig() {
        File config = new File(FileUtils.getMMFiles(), "html/mmcy/config.json");
        try (Scanner scanner = new Scanner(config, "UTF-8")) {
            MMZipConfigModel model = new MMZipConfigModel();
            // The \A delimiter makes next() return the whole file; an empty file throws and is
            // logged.
            model.createModelFromJsonObject(new JSONObject(scanner.useDelimiter("\\A").next()));
            // A config whose model has no version leaves MMContext unchanged.
            if (model.getVersion() != null) {
                MMContext.getI().setZipConfigModel(model);
                MMContext.getI().setZipVersion(model.getVersion());
            }
        } catch (Exception e) {
            MMLog.isExceptionInfo(e);
        }
    }

    /** True once a config is loaded. */
    public boolean isResourceSafe() {
        return MMContext.getI().getZipConfigModel() != null;
    }

    public String getHtmlUiDir(String name) {
        if (!name.endsWith(".html")) {
            name = name + ".html";
        }
        return "file://" + new File(FileUtils.getMMFiles(), "html/mmcy/ui/html/" + name).getAbsolutePath();
    }

    /** Where the downloaded html zip is kept. */
    public File getHtmlZipDir() {
        return new File(FileUtils.getMMFiles(), "html.zip");
    }
}
