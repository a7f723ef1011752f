package com.fenrolia.photoframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests and the start share: the launcher entries, the frames document the database
 * stand-in reads, images made at run time, and the gallery pick as the album returns it.
 */
public final class Editors {

    private Editors() {
    }

    /** The activities the manifest lists as launcher entries, as a launcher finds them. */
    public static List<ResolveInfo> launcherEntries() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
    }

    /** Starts the launcher entry of the given activity as the launcher would, with no extras. */
    public static <T extends Activity> T launch(Class<T> type) {
        for (ResolveInfo entry : launcherEntries()) {
            if (entry.activityInfo.name.equals(type.getName())) {
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
                T activity = Robolectric.buildActivity(type, intent).setup().get();
                idle();
                return activity;
            }
        }
        throw new AssertionError(type.getName() + " is no launcher entry");
    }

    /** A PNG of the given size and colour in a new temporary file. */
    public static File image(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        bitmap.setPixel(0, 0, Color.BLACK);
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Writes a frames document (the shape the console exports) with frames "1".."count", each with
     * the given placement code, and points the database stand-in at it.
     */
    public static File framesDocument(int count, String dir) throws Exception {
        JSONObject frames = new JSONObject();
        int[] colors = {0x80E53935, 0x8043A047, 0x801E88E5};
        for (int i = 1; i <= count; i++) {
            String url = Uri.fromFile(image(300, 300, colors[i % colors.length])).toString();
            frames.put(String.valueOf(i), new JSONObject().put("url", url).put("fthumburl", url).put("dir", dir));
        }
        File document = File.createTempFile("frames", ".json");
        document.deleteOnExit();
        Files.write(document.toPath(), new JSONObject().put("frames", frames).toString().getBytes());
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, document.getPath());
        return document;
    }

    /** The album's answer: one image in the "intent_path" list. */
    public static Intent albumResult(File image) {
        return new Intent().putParcelableArrayListExtra("intent_path",
                new ArrayList<>(Collections.singletonList(Uri.fromFile(image))));
    }

    /** Delivers the album's result to the album request the activity started. */
    public static void pickFromAlbum(Activity activity, File image) {
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, albumResult(image));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that ends on other threads (Glide). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
