package com.fenrolia.photoframe;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolia.bookphotoframes.R;

import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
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
        // setPackage limits the query to this app's own entries.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
    }

    /** Starts the launcher entry of the given activity as the launcher would, with no extras. */
    public static <T extends Activity> T launch(Class<T> type) {
        for (ResolveInfo entry : launcherEntries()) {
            if (entry.activityInfo.name.equals(type.getName())) {
                // The same action and category a launcher sends, with no extras.
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
                // setup runs create, start and resume. idle then lets posted work run.
                T activity = Robolectric.buildActivity(type, intent).setup().get();
                idle();
                return activity;
            }
        }
        throw new AssertionError(type.getName() + " is no launcher entry");
    }

    /** A PNG of the given size in a new temporary file: its left half in the colour, its right half white. */
    public static File image(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Clipping to the left half means the second fill only colours that half. For example,
        // width 200 colours columns 0 to 99.
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(color);
        return png(bitmap);
    }

    /** A frame image: a border in the colour around a transparent opening. */
    public static File frameImage(int color) throws IOException {
        // The stroke of 40 is centred on the edges, so 20 px of border lie inside. The rest of a
        // new ARGB_8888 bitmap stays transparent.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Paint border = new Paint();
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(40);
        border.setColor(color);
        new Canvas(bitmap).drawRect(0, 0, 300, 300, border);
        return png(bitmap);
    }

    private static File png(Bitmap bitmap) throws IOException {
        File file = File.createTempFile("image", ".png");
        // The temporary files are removed when the JVM exits.
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Writes a frames document (the shape the console exports) with frames "1".."count", each with
     * the given placement code, and points the database stand-in at it. Returns the frame urls in
     * key order.
     */
    public static List<String> framesDocument(int count, String dir) throws Exception {
        List<String> urls = new ArrayList<>();
        JSONObject frames = new JSONObject();
        // Frame i takes colors[i % 3], so frame 1 uses colors[1] and frame 3 uses colors[0], and
        // neighbouring frames differ.
        int[] colors = {0xFFE53935, 0xFF43A047, 0xFF1E88E5};
        for (int i = 1; i <= count; i++) {
            // The url and the thumbnail url point to the same file.
            String url = Uri.fromFile(frameImage(colors[i % colors.length])).toString();
            frames.put(String.valueOf(i), new JSONObject().put("url", url).put("fthumburl", url).put("dir", dir));
            urls.add(url);
        }
        File document = File.createTempFile("frames", ".json");
        document.deleteOnExit();
        Files.write(document.toPath(), new JSONObject().put("frames", frames).toString().getBytes());
        // Set only after the document is written. It stays set for later tests in the same JVM.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, document.getPath());
        return urls;
    }

    /** The album's answer: one image in the "intent_path" list. */
    public static Intent albumResult(File image) {
        // The "intent_path" key and a list of Uri are what the pick result is read from.
        return new Intent().putParcelableArrayListExtra("intent_path",
                new ArrayList<>(Collections.singletonList(Uri.fromFile(image))));
    }

    /** Delivers the album's result to the album request the activity started. */
    public static void pickFromAlbum(Activity activity, File image) {
        // This must be the album request. The cleared queue keeps later checks from seeing it
        // again.
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, albumResult(image));
    }

    /** Grants the permission to read images, which the pick flow checks. */
    public static void grantReadImages() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** A private field of the editor, read to wait for work that ends on other threads. */
    public static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        // getDeclaredField only looks in the object's own class, not its superclasses.
        field.setAccessible(true);
        return field.get(object);
    }

    /** The bitmap a view shows. */
    public static Bitmap shown(View view) {
        // The cast fails unless the view is an ImageView showing a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /** A finger put down and lifted at the view's point (x, y). */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, which is far shorter than a long press, so
        // the view sees a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Gallery on the single editor, the image chosen in the album, until the editor holds the photo. */
    public static void pickSinglePhoto(EditBookSingleFrameActivity editor, File image) throws Exception {
        grantReadImages();
        editor.findViewById(R.id.llgallery).performClick();
        pickFromAlbum(editor, image);
        idleUntil(() -> field(editor, "workingBitmap") != null);
    }

    /** A tap on an empty slot of the dual editor, the image chosen in the album, until the slot holds it. */
    public static void pickSlotPhoto(EditBookDualFrameActivity editor, int photoId, File image) throws Exception {
        grantReadImages();
        // (5, 5) lies just inside the slot's top left corner.
        touch(editor.findViewById(photoId), 5, 5);
        pickFromAlbum(editor, image);
        String slot = photoId == R.id.ivPhto ? "firstImageBitmap" : "secondImageBitmap";
        idleUntil(() -> field(editor, slot) != null);
    }

    /** Frame on the tool bar, then a tap on the frame at the position in the strip. */
    public static void tapFrame(Activity editor, int position) {
        editor.findViewById(R.id.llframe).performClick();
        idle();
        RecyclerView strip = editor.findViewById(R.id.mRecycleview);
        // The holder is null when the position has not been laid out.
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** tapFrame, until the frame is loaded. */
    public static void chooseFrame(Activity editor, int position) throws Exception {
        tapFrame(editor, position);
        idleUntil(() -> ((ImageView) editor.findViewById(R.id.ivFrame)).getDrawable() != null);
        // A further idle lets work that was posted after the drawable appeared run.
        idle();
    }

    public static void idle() {
        // Advances main-looper time by 20 ms, so delayed posts due within that window run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds, for work that ends on other threads (Glide). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds, which is at least 5 s of real time before it times out.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            // A real sleep gives background threads time to finish. Advancing looper time alone
            // does not.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
