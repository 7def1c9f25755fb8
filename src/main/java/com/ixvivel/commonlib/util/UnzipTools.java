/*
 * Extracts a zip file into a folder on disk, creating the folder and each entry's parent folders
 * as needed. Entries are handled one at a time in the archive's order. Each one is first checked
 * to resolve inside the target folder, then either created as a directory or copied in 8 KB
 * chunks. The archive and each opened stream are closed in finally blocks, so an exception from
 * any entry still closes them, but files already written stay on disk.
 */
package com.ixvivel.commonlib.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipTools {

    /** Extracts every entry of the zip into the folder, keeping the entries' sub-folders. */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        ZipFile zf = new ZipFile(zipFile);
        try {
            for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File out = new File(folder, entry.getName());
                // Both paths are made canonical so that .. segments are resolved before comparing.
                // An entry named ../a.txt resolves beside the folder and ends the extraction with
                // an IOException. Appending the separator stops a sibling folder such as out2 from
                // passing as a child of out.
                String base = folder.getCanonicalPath();
                String path = out.getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Archives may list a file without its directory entry, so the parent folders are
                // created here.
                out.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                try {
                    OutputStream os = new FileOutputStream(out);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at the end of the entry, which stops the loop.
                        while ((n = in.read(buffer)) > 0) {
                            os.write(buffer, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            zf.close();
        }
    }
}
