/*
 * One shared instance; each getPatchDir call rebuilds the path and creates the folder when needed.
 * A patch is stored as the md5 followed by .zip, and loadPatch extracts its entries into the
 * folder named by that path without .zip, returning true only when at least one entry was read and
 * no entry's path left that folder.
 */
package com.belvara.haitao.hotfix;

import com.belvara.haitao.config.ContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Where PatchLoaderService keeps downloaded patches (files/patch), and unpacking one into a folder
 * of the same name beside it.
 */
public class PatchManager {
    private static final PatchManager instance = new PatchManager();

    public static PatchManager getInstance() {
        return instance;
    }

    public File getPatchDir() {
        File dir = new File(ContextHolder.getContext().getFilesDir(), "patch");
        dir.mkdirs();
        return dir;
    }

    public String getPatchFileName(String md5) {
        return md5 + ".zip";
    }

    /**
     * False when the file is not a readable zip; the caller then deletes it.
     */
    public boolean loadPatch(String path) {
        // The path must end in .zip: files/patch/abc.zip unpacks into files/patch/abc.
        File target = new File(path.substring(0, path.length() - ".zip".length()));
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(path))) {
            ZipEntry entry;
            int count = 0;
            byte[] buffer = new byte[2048];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                // An entry whose canonical path lies outside the target folder, as a name with ../
                // would, ends the unpacking with false.
                if (!file.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                    return false;
                }
                // Directory entries are counted too, so only a zip with no entries at all gives
                // false here.
                count++;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    // read returns -1 at the end of the current entry, not of the whole zip.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
