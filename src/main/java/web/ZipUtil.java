/*
 * Unpacks zip archives from the assets or a file into a folder, reporting OK or FAILED instead of
 * throwing. Both public entry points open a stream, hand it to the shared unzip and close it in
 * finally. unzip walks the entries in order and returns FAILED at the first entry that would land
 * outside the folder, so files written for earlier entries stay on disk.
 */
package web;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a zip (from the assets or a file) into a folder. */
public final class ZipUtil {

    /** Result: unpacked. */
    public static final int OK = 1;
    /** Result: failed (nothing usable written). */
    public static final int FAILED = 0;

    private ZipUtil() {
    }

    /** Unpacks assets/assetName into destDir; overwrite replaces files already there. 1 = ok. */
    public static int unzipAsset(Context context, String assetName, String destDir, boolean overwrite) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            return unzip(in, destDir, overwrite);
        } catch (IOException e) {
            // A failure to open or read is printed and reported as FAILED; the finally block still
            // closes the stream.
            e.printStackTrace();
            return FAILED;
        } finally {
            close(in);
        }
    }

    /** Unpacks the zip file zipPath into destDir. 1 = ok. */
    public static int unzipFile(String zipPath, String destDir, boolean overwrite) {
        InputStream in = null;
        try {
            in = new FileInputStream(zipPath);
            return unzip(in, destDir, overwrite);
        } catch (IOException e) {
            e.printStackTrace();
            return FAILED;
        } finally {
            close(in);
        }
    }

    private static int unzip(InputStream raw, String destDir, boolean overwrite) throws IOException {
        if (destDir == null) {
            return FAILED;
        }
        File dest = new File(destDir);
        // An existing folder is reused; a plain file at that path makes mkdirs fail and the unzip
        // stop.
        if (!dest.isDirectory() && !dest.mkdirs()) {
            return FAILED;
        }
        // The trailing separator keeps a sibling folder from passing the prefix test: with root
        // "/data/web/", an entry "../web2/a" resolves to "/data/web2/a" and is refused.
        String root = dest.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(raw);
        try {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // an entry may not leave the destination folder
                if (!out.getCanonicalPath().startsWith(root)) {
                    return FAILED;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // With overwrite false, files already present are skipped, while folder entries
                // are still created.
                if (out.exists() && !overwrite) {
                    continue;
                }
                File parent = out.getParentFile();
                // A file entry may arrive before any entry for its folder, so the parents are made
                // here.
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zin.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
            return OK;
        } finally {
            // Closing the ZipInputStream also closes the raw stream the caller passed in.
            close(zin);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
