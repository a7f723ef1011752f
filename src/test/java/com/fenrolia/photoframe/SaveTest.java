/*
 * Robolectric tests of the Save menu item in both editors. Pressing next must start
 * EditFrameActivity, and the test marks any ad shown through BookDualApplication.adShown,
 * including when the ad fails to load. saveToResultScreen also decodes the saved "FrameFinal"
 * image file, checks its size against the canvas and checks that it matches what the result screen
 * shows. It returns that bitmap so each test can sample photo pixels from it. The static flags
 * adShown and InterstitialAd.nextLoadError are shared across tests, so they are set again before
 * each Save.
 */
package com.fenrolia.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.fenrolia.bookphotoframes.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

    /** Presses Save; the ad is shown and closed; returns the result screen, checked against the canvas. */
    private static Bitmap saveToResultScreen(Activity editor) throws Exception {
        // The flag is cleared before the click, so a true value afterwards comes from this Save
        // only.
        BookDualApplication.adShown = false;
        View canvas = editor.findViewById(R.id.rlMain);
        shadowOf(editor).clickMenuItem(R.id.next);
        // Saving and the ad finish asynchronously, so the test idles until an activity has been
        // started.
        Editors.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditFrameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(BookDualApplication.adShown);
        File saved = BookDualApplication.getInstance().getImageFile("FrameFinal");
        Bitmap savedImage = BitmapFactory.decodeFile(saved.getPath());
        // The saved file must have the canvas's laid-out width and height.
        assertEquals(canvas.getWidth(), savedImage.getWidth());
        assertEquals(canvas.getHeight(), savedImage.getHeight());
        // The result screen is built from the same intent and fully set up, and its first content
        // child is read as a bitmap.
        EditFrameActivity result = Robolectric.buildActivity(EditFrameActivity.class, next).setup().get();
        Bitmap shown = Editors.shown(((ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0));
        // sameAs compares the size, config and every pixel of the two bitmaps.
        assertTrue(shown.sameAs(savedImage));
        return shown;
    }

    @Test
    public void saveEndsOnTheResultScreenWhenNoAdLoads() throws Exception {
        Editors.framesDocument(2, "c");
        for (Activity editor : new Activity[]{Editors.launch(EditBookSingleFrameActivity.class), Editors.launch(EditBookDualFrameActivity.class)}) {
            BookDualApplication.adShown = false;
            // Makes the next ad load fail with "No fill". Save must still reach the result screen,
            // and no ad is marked as shown.
            InterstitialAd.nextLoadError = "No fill";
            shadowOf(editor).clickMenuItem(R.id.next);
            Editors.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
            assertEquals(EditFrameActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
            assertFalse(BookDualApplication.adShown);
        }
    }

    @Test
    public void saveOnTheSingleEditorEndsOnTheResultScreenWithTheImage() throws Exception {
        Editors.framesDocument(2, "c");
        EditBookSingleFrameActivity editor = Editors.launch(EditBookSingleFrameActivity.class);
        Editors.chooseFrame(editor, 0);
        Editors.pickSinglePhoto(editor, Editors.image(200, 100, Color.RED));
        Bitmap shown = saveToResultScreen(editor);
        // The pixel at a quarter of the width on the middle row must be red, so the picked photo
        // shows in the saved result.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
    }

    @Test
    public void saveOnTheDualEditorEndsOnTheResultScreenWithTheImage() throws Exception {
        Editors.framesDocument(2, "c");
        EditBookDualFrameActivity editor = Editors.launch(EditBookDualFrameActivity.class);
        Editors.pickSlotPhoto(editor, R.id.ivPhto, Editors.image(100, 200, Color.BLUE));
        Bitmap shown = saveToResultScreen(editor);
        // The blue photo placed in the first slot must appear at an eighth of the width on the
        // middle row.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 8, shown.getHeight() / 2));
    }
}
