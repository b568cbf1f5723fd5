package com.dradetro.reusable.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    private static final String MAIN_DIRECTORY = "TextEmoji";

    private FileUtils() {
    }

    /**
     * Creates a new, empty PNG file in the directory.
     */
    public static File createImageFile(File directory) throws IOException {
        return createImageFile(directory, ".png");
    }

    /**
     * Creates a new, empty file named after the current time, e.g. IMG_20161231_235959_123.gif.
     */
    public static File createImageFile(File directory, String suffix) throws IOException {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(directory, "IMG_" + time + suffix);
        file.createNewFile();
        return file;
    }

    /**
     * The TextEmoji folder of external storage, created when missing.
     */
    public static File generateMainDirectory() {
        File directory = new File(Environment.getExternalStorageDirectory(), MAIN_DIRECTORY);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    public static void openImageFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        context.startActivity(intent);
    }
}
