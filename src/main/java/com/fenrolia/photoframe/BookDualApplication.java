package com.fenrolia.photoframe;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The application: keeps the images the editors save (as PNG files in the app's own storage), the
 * saved frame size, the text colour palette and the picker and ad flags.
 */
public class BookDualApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static BookDualApplication instance;
    public static boolean pickerOpened;
    public static boolean adShown;
    private int frameWidth, frameHeight;

    public static BookDualApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    private File imagesDir() {
        File dir = new File(getFilesDir(), "images");
        // Called on every access, so the folder exists before any write. The result is ignored
        // because it is false when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    public File getImageFile(String name) {
        // For example, "FrameFinal" becomes images/FrameFinal.png.
        return new File(imagesDir(), name + ".png");
    }

    /**
     * Deletes every image saved before.
     */
    public void clearImages() {
        // listFiles returns null when the folder cannot be listed. Failed deletes are ignored.
        File[] files = imagesDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void saveImage(String name, Bitmap bitmap) throws IOException {
        try (OutputStream out = new FileOutputStream(getImageFile(name))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * The text colours. Entry 0, white, is the one that takes black text on a background.
     */
    public ArrayList<Integer> getColorList() {
        // A new list on every call, so a caller can change it without affecting others. The order
        // matters: index 0 must stay white.
        return new ArrayList<>(Arrays.asList(Color.WHITE, Color.BLACK, Color.parseColor("#E53935"),
                Color.parseColor("#FB8C00"), Color.parseColor("#43A047"), Color.parseColor("#1E88E5"),
                Color.parseColor("#8E24AA"), Color.parseColor("#6D4C41")));
    }
}
