/*
 * Saves remote karaoke files into the app's private files directory and finds or lists files
 * there. downloadFiles streams each URL into its file in 1 KB blocks, reporting a percentage
 * through the callback, and stops the whole run at the first exception.
 */
package com.soltanor;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import za.co.zalvazo.alarm.karaoke.KaraokeType;

public class FileUtil {
	
	/**
	 * Returns false when a download failed; the files after it are not downloaded.
	 */
	public static boolean downloadFiles(List<KaraokeType> files, Context context, PublishProgressCallback callback) {
        int count;
        if (files != null) {
            try {
                long total = 0;
                int index = 0;
                for (KaraokeType karaoke : files) {
                    total = 0;
                    File target = resolveInFilesDir(context, karaoke.getFileName());
                    URL url = new URL(karaoke.getFilePath());
                    URLConnection conection = url.openConnection();
                    // A missing or non-numeric Content-Length header makes Long.valueOf throw; the
                    // catch below then ends the run with false.
                    Long lenghtOfFile = Long.valueOf(conection.getHeaderField("content-Length"));
                    conection.connect();

                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(target);

                    byte data[] = new byte[1024];

                    try {
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // Percentage of the current file, for example 512 bytes read of 2048
                            // gives 25; it starts again for each file because total is reset.
                            long percentage = (100 * total / lenghtOfFile);
                            callback.publish("" + (int) percentage, index + 1);
                            output.write(data, 0, count);
                        }

                        output.flush();
                    } finally {
                        output.close();
                        input.close();
                    }
                    index++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
	}

    /**
     * Resolves the name against the canonical files directory and requires the result to lie
     * strictly inside it. A name such as "../x", or one that resolves to the directory itself,
     * throws an IOException.
     */
    private static File resolveInFilesDir(Context context, String name) throws IOException {
        File base = context.getFilesDir().getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Matches the exact name among the files directly in the files directory; returns null when
     * none has it.
     */
    public static File getFile (String name, Context context) {
        File folder = context.getFilesDir();
        for (File file : folder.listFiles()) {
            if (name.equals(file.getName())) {
                return file;
            }
        }
        return null;
    }

    public static void printAllFiles (Context context) {
        File folder = context.getFilesDir();
        for (String name : folder.list()) {
            Log.i("file", name);
        }
    }
}
