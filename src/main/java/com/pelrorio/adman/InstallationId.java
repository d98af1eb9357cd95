/*
 * Gives each app installation a persistent random UUID string. The first call reads the
 * INSTALLATION file in the app's files directory, writing a fresh UUID there first if the file is
 * missing, and caches the text in a static field. The method is synchronized on the class, so
 * concurrent first calls cannot both create the file. Any exception is swallowed and leaves the
 * cache null, so that call returns null and the next call tries again.
 */
package com.pelrorio.adman;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

    private static String cachedId;
    private static final String FILE_NAME = "INSTALLATION";

    public synchronized static String getInstallationId(Context context) {
        if(cachedId == null) {
            File installationFile = new File(context.getFilesDir(), FILE_NAME);
            try {
                if(!installationFile.exists()) {
                    writeNewId(installationFile);
                }
                cachedId = readId(installationFile);
            } catch (Exception e) {
            }
        }
        return cachedId;
    }

    private static String readId(File installationFile) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installationFile, "r");
        // The whole file is read as one byte array; the bytes are turned into text with the
        // platform default charset, which reads the ASCII UUID unchanged.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeNewId(File installationFile) throws IOException {
        FileOutputStream out = new FileOutputStream(installationFile);
        // A random UUID in its 36-character text form; it is written without a line break so
        // readId returns exactly these characters.
        String id = UUID.randomUUID().toString();
        try {
            out.write(id.getBytes());
        } finally {
            out.close();
        }
    }
}
