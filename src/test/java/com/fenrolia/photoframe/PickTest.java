/*
 * Robolectric tests of picking a photo from storage. They cover the gallery button opening the
 * album with request code 27, a result for request code 34962 landing in the touched slot of the
 * dual editor, and the flow stopping at the permission request when read access is missing. Each
 * test seeds two frames in directory "c". Editors.grantReadImages must run before the tap that is
 * meant to open the picker.
 */
package com.fenrolia.photoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.fenrolia.bookphotoframes.R;
import com.sangcomz.fishbun.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickTest {

    @Test
    public void galleryOpensTheAlbumAndItsImageLandsInThePhoto() throws Exception {
        Editors.framesDocument(2, "c");
        EditBookSingleFrameActivity editor = Editors.launch(EditBookSingleFrameActivity.class);
        // The permission is granted after launch but before the click, and that is enough for the
        // click to open the album.
        Editors.grantReadImages();
        editor.findViewById(R.id.llgallery).performClick();
        // Unlike get, peek leaves the recorded intent in the queue of started activities.
        ShadowActivity.IntentForResult album = shadowOf(editor).peekNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(27, album.requestCode);
        Editors.pickFromAlbum(editor, Editors.image(200, 100, Color.RED));
        // The picked image is decoded asynchronously, so the test idles until workingBitmap is set
        // before it reads any pixels.
        Editors.idleUntil(() -> Editors.field(editor, "workingBitmap") != null);
        assertEquals(Color.RED, Editors.shown(editor.findViewById(R.id.ivSinglePhto)).getPixel(5, 5));
        // After a pick, the gallery tab icon must be back on its unselected drawable.
        assertEquals(R.drawable.unselectedgallery, shadowOf(((android.widget.ImageView) editor.findViewById(R.id.ivgallery)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anImageReturnedFor34962LandsInTheSelectedSlot() throws Exception {
        Editors.framesDocument(2, "c");
        EditBookDualFrameActivity editor = Editors.launch(EditBookDualFrameActivity.class);
        Editors.chooseFrame(editor, 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivadd2).getVisibility());
        Editors.grantReadImages();
        // Touching the empty second slot selects it, so the result delivered next goes into that
        // slot.
        Editors.touch(editor.findViewById(R.id.ivPhto2), 5, 5);
        File image = Editors.image(100, 100, Color.GREEN);
        // The result is handed straight to onActivityResult with the image's file Uri as data.
        editor.onActivityResult(34962, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Editors.idleUntil(() -> Editors.field(editor, "secondImageBitmap") != null);
        assertEquals(Color.GREEN, Editors.shown(editor.findViewById(R.id.ivPhto2)).getPixel(5, 5));
        assertEquals(View.GONE, editor.findViewById(R.id.ivadd2).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivaad1).getVisibility());
        // The first slot is untouched: it still has no bitmap, and the assertion above shows its
        // placeholder is still visible.
        assertNull(Editors.field(editor, "firstImageBitmap"));
    }

    @Test
    public void withoutThePermissionThePickStopsAtTheRequest() throws Exception {
        Editors.framesDocument(2, "c");
        EditBookSingleFrameActivity editor = Editors.launch(EditBookSingleFrameActivity.class);
        editor.findViewById(R.id.llgallery).performClick();
        // The only activity started is the system permission request. The second get returning
        // null shows that no picker followed it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                shadowOf(editor).getLastRequestedPermission().requestedPermissions);
        // pickerOpened is a static flag on the application and must stay false when the flow stops
        // at the request.
        assertFalse(BookDualApplication.pickerOpened);
    }
}
