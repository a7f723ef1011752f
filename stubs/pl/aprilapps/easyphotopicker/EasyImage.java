/*
 * Stand-in for EasyImage (no registry here serves it): the image picker helper the editors use.
 * It tells whether the app may read images, asks for that permission when it is missing, and
 * turns an image returned for its own request code (34962) into a file in the app's cache.
 */
package pl.aprilapps.easyphotopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    public static final int REQUEST_PICK_IMAGE = 34962;
    public static final int REQUEST_PERMISSION = 34963;
    private final Context context;

    public EasyImage(Context context) {
        this.context = context;
    }

    private static String readImagesPermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(context, readImagesPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Without the permission to read images it asks for it and returns true, so the caller stops
     * its pick; with it, false.
     */
    public boolean interceptPick(Activity activity) {
        if (hasStoragePermission()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, new String[]{readImagesPermission()}, REQUEST_PERMISSION);
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        // Only the gallery's request code is handled, while EasyImage also returns camera and
        // document picks here.
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        Uri image = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || image == null) {
            callback.onCanceled(MediaSource.GALLERY);
            return;
        }
        File dir = new File(activity.getCacheDir(), "EasyImage");
        File file = new File(dir, "picked_" + System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (InputStream in = activity.getContentResolver().openInputStream(image);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("can't open " + image);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            callback.onImagePickerError(e, MediaSource.GALLERY);
            return;
        }
        callback.onMediaFilesPicked(new MediaFile[]{new MediaFile(file)}, MediaSource.GALLERY);
    }
}
