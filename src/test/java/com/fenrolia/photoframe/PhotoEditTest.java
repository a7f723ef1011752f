/*
 * Robolectric tests of the photo tools in both editors, run with native graphics so bitmaps hold
 * real pixels. They cover the effects, flip, brightness and contrast, slot selection and dragging
 * in the dual editor, and the mapping from FilterTools.FilterType to GPUImage filter classes.
 * Before each test, setUp seeds two frames in directory "c" and writes a 200 by 100 red image
 * file. Most tests load that image through the Editors helpers, press a tool and compare the
 * bitmap the photo view shows before and after. assertSame and assertNotSame tell apart a tool
 * that replaced the shown bitmap from one that restored the kept original object.
 */
package com.fenrolia.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.SeekBar;

import com.fenrolia.bookphotoframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.filter.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditTest {

    /**
     * A fresh red 200 by 100 file, written again before each test by setUp.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        Editors.framesDocument(2, "c");
        photo = Editors.image(200, 100, Color.RED);
    }

    @Test
    public void effectsReplaceThePreviewAndNoneBringsBackThePhoto() throws Exception {
        EditBookSingleFrameActivity editor = Editors.launch(EditBookSingleFrameActivity.class);
        Editors.pickSinglePhoto(editor, photo);
        View photoView = editor.findViewById(R.id.ivSinglePhto);
        // There are eighteen effect buttons, listed in the same order as the eighteen filter
        // classes in eachFilterTypeMakesItsGpuImageFilter.
        int[] effects = {R.id.e_amatorka, R.id.e_colorbalance, R.id.e_contrast, R.id.e_emboss, R.id.e_exposure,
                R.id.e_falsecolor, R.id.e_gamma, R.id.e_haze, R.id.e_hightlightshadow, R.id.e_hue, R.id.e_kuwahra,
                R.id.e_monochrome, R.id.e_posterize, R.id.e_saturation, R.id.e_sepia, R.id.e_sharpness,
                R.id.e_tonecurve, R.id.e_vintage};
        // This bitmap is read before any effect runs. effect_none must put back this exact object,
        // not an equal copy.
        Bitmap base = (Bitmap) Editors.field(editor, "effectBaseBitmap");
        for (int effect : effects) {
            Bitmap before = Editors.shown(photoView);
            editor.findViewById(effect).performClick();
            // Each click must leave a different Bitmap instance in the view than the one shown
            // just before it, including when effects are chained one after another.
            assertNotSame(before, Editors.shown(photoView));
        }
        editor.findViewById(R.id.effect_none).performClick();
        assertSame(base, Editors.shown(photoView));
    }

    @Test
    public void effectsAndToolsWithoutAPhotoAskForOne() {
        EditBookSingleFrameActivity editor = Editors.launch(EditBookSingleFrameActivity.class);
        editor.findViewById(R.id.e_sepia).performClick();
        // The effect message and the tool message differ in capital letters ("Set image first" and
        // "Set Image First"), and both are compared as exact strings.
        assertEquals("Set image first", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.llflip).performClick();
        assertEquals("Set Image First", ShadowToast.getTextOfLatestToast());
        EditBookDualFrameActivity dual = Editors.launch(EditBookDualFrameActivity.class);
        dual.findViewById(R.id.llbrightness).performClick();
        assertEquals("Set Image First", ShadowToast.getTextOfLatestToast());
        // Without a photo, the brightness tool shows its toast and the adjust panel stays hidden.
        assertEquals(View.GONE, dual.findViewById(R.id.llAdjust).getVisibility());
    }

    @Test
    public void flipMirrorsThePhoto() throws Exception {
        EditBookSingleFrameActivity editor = Editors.launch(EditBookSingleFrameActivity.class);
        Editors.pickSinglePhoto(editor, photo);
        View photoView = editor.findViewById(R.id.ivSinglePhto);
        Bitmap before = Editors.shown(photoView);
        editor.findViewById(R.id.llflip).performClick();
        Bitmap flipped = Editors.shown(photoView);
        // The pixels are sampled on the middle row. A flip maps column x to w-1-x, so column 2
        // pairs with column w-3.
        int w = flipped.getWidth(), h = flipped.getHeight() / 2;
        assertEquals(before.getPixel(2, h), flipped.getPixel(w - 3, h));
        assertEquals(before.getPixel(w - 3, h), flipped.getPixel(2, h));
        // The mirrored sample is still pure red, so the flip keeps the photo's colour and does not
        // reveal background at that edge.
        assertEquals(Color.RED, flipped.getPixel(w - 3, h));
    }

    @Test
    public void brightnessAndContrastSeekBarsChangeThePhoto() throws Exception {
        EditBookSingleFrameActivity editor = Editors.launch(EditBookSingleFrameActivity.class);
        Editors.pickSinglePhoto(editor, photo);
        editor.findViewById(R.id.llbrightness).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llAdjust).getVisibility());
        android.widget.ImageView photoView = editor.findViewById(R.id.ivSinglePhto);
        ((SeekBar) editor.findViewById(R.id.seekbarBrightness)).setProgress(40);
        assertTrue(photoView.getColorFilter() != null);
        Bitmap before = Editors.shown(photoView);
        ((SeekBar) editor.findViewById(R.id.seekbarContast)).setProgress(30);
        // Contrast, unlike brightness, must install a new bitmap object in the view.
        assertNotSame(before, Editors.shown(photoView));
        // Both values are public fields of the editor and must record the last progress set on
        // each seek bar.
        assertEquals(40, editor.brightnessValue);
        assertEquals(30, editor.contrastValue);
    }

    @Test
    public void brightnessZeroLeavesColoursAndMoreLiftsThem() {
        // 0xFF804020 is opaque with red 0x80, green 0x40 and blue 0x20. Progress 0 must return it
        // unchanged. At progress 50, green must land between 0xB0 and 0xD0 and blue must rise
        // above 0x90. At progress 100, every channel must reach white.
        assertEquals(0xFF804020, filtered(0xFF804020, 0));
        int lifted = filtered(0xFF804020, 50);
        assertTrue(Color.green(lifted) > 0xB0 && Color.green(lifted) < 0xD0 && Color.blue(lifted) > 0x90);
        assertEquals(Color.WHITE, filtered(0xFF804020, 100));
    }

    /**
     * Draws one pixel through BrightnessColorFilters.forBrightness onto a new 1 by 1 ARGB_8888
     * bitmap and reads it back, which checks the filter without launching an editor.
     */
    private static int filtered(int color, int progress) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(BrightnessColorFilters.forBrightness(progress));
        Bitmap source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, color);
        new Canvas(bitmap).drawBitmap(source, 0, 0, paint);
        return bitmap.getPixel(0, 0);
    }

    @Test
    public void touchOnASlotSelectsItAndAnEmptySlotOpensThePick() throws Exception {
        EditBookDualFrameActivity editor = Editors.launch(EditBookDualFrameActivity.class);
        // Loading a photo into the second slot must select slot 2 and leave the first slot without
        // a bitmap.
        Editors.pickSlotPhoto(editor, R.id.ivPhto2, photo);
        assertEquals(2, Editors.field(editor, "selectedPhoto"));
        assertNull(Editors.field(editor, "firstImageBitmap"));
        // Touching the empty first slot both selects it and starts an image pick with request code
        // 27, the same code PickTest expects for the gallery album.
        Editors.touch(editor.findViewById(R.id.ivPhto), 5, 5);
        assertEquals(1, Editors.field(editor, "selectedPhoto"));
        assertEquals(27, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        android.widget.ImageView second = editor.findViewById(R.id.ivPhto2);
        float[] fitted = new float[9], dragged = new float[9];
        second.getImageMatrix().getValues(fitted);
        // A scale below 1 shows the 200 by 100 photo was shrunk to fit the slot. The drag below
        // must keep this scale.
        assertTrue(fitted[android.graphics.Matrix.MSCALE_X] < 1);
        long now = android.os.SystemClock.uptimeMillis();
        // A down at (5,5) and a move to (35,5) form a 30 pixel horizontal drag on a filled slot.
        // It must keep slot 2 selected and must not start a pick.
        second.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        second.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_MOVE, 35, 5, 0));
        assertEquals(2, Editors.field(editor, "selectedPhoto"));
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        second.getImageMatrix().getValues(dragged);
        // The x translation must grow by exactly the 30 pixel drag, within 0.01, while the scale
        // stays the same.
        assertEquals(fitted[android.graphics.Matrix.MTRANS_X] + 30, dragged[android.graphics.Matrix.MTRANS_X], 0.01);
        assertEquals(fitted[android.graphics.Matrix.MSCALE_X], dragged[android.graphics.Matrix.MSCALE_X], 0.0001);
    }

    @Test
    public void theDualEditorEditsTheSelectedSlotAndKeepsEachSlotsSeekBars() throws Exception {
        EditBookDualFrameActivity editor = Editors.launch(EditBookDualFrameActivity.class);
        Editors.pickSlotPhoto(editor, R.id.ivPhto, photo);
        Editors.pickSlotPhoto(editor, R.id.ivPhto2, Editors.image(200, 100, Color.BLUE));
        View first = editor.findViewById(R.id.ivPhto), second = editor.findViewById(R.id.ivPhto2);
        // Touching the filled first slot makes it the target of sepia and flip, so the second slot
        // must keep showing the same bitmap object.
        Editors.touch(first, 5, 5);
        Bitmap secondShown = Editors.shown(second);
        editor.findViewById(R.id.e_sepia).performClick();
        editor.findViewById(R.id.llflip).performClick();
        assertSame(secondShown, Editors.shown(second));
        editor.findViewById(R.id.effect_none).performClick();
        // effect_none on the selected slot must restore the firstImageOriginal field by identity.
        assertSame(Editors.field(editor, "firstImageOriginal"), Editors.shown(first));
        SeekBar brightness = editor.findViewById(R.id.seekbarBrightness);
        // Brightness progress is kept per slot. Slot 2 was never adjusted, so the bar reads 0
        // there, and going back to slot 1 restores 30.
        brightness.setProgress(30);
        Editors.touch(second, 5, 5);
        assertEquals(0, brightness.getProgress());
        Editors.touch(first, 5, 5);
        assertEquals(30, brightness.getProgress());
    }

    @Test
    public void eachFilterTypeMakesItsGpuImageFilter() {
        Class<?>[] classes = {GPUImageLookupFilter.class, GPUImageColorBalanceFilter.class, GPUImageContrastFilter.class,
                GPUImageEmbossFilter.class, GPUImageExposureFilter.class, GPUImageFalseColorFilter.class,
                GPUImageGammaFilter.class, GPUImageHazeFilter.class, GPUImageLevelsFilter.class, GPUImageHueFilter.class,
                GPUImageKuwaharaFilter.class, GPUImageMonochromeFilter.class, GPUImagePosterizeFilter.class,
                GPUImageSaturationFilter.class, GPUImageSepiaToneFilter.class, GPUImageSharpenFilter.class,
                GPUImageToneCurveFilter.class, GPUImageVignetteFilter.class};
        // The order of values() must line up with the classes array, so adding or reordering a
        // constant breaks this test. The constant's name is the assertion message, so a mismatch
        // names its type.
        FilterTools.FilterType[] types = FilterTools.FilterType.values();
        assertEquals(classes.length, types.length);
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i].name(), classes[i], FilterTools.createFilter(editorContext(), types[i]).getClass());
        }
        // An adjusted CONTRAST filter at value 0 must still be a GPUImageContrastFilter.
        assertEquals(GPUImageContrastFilter.class,
                FilterTools.createAdjustedFilter(editorContext(), FilterTools.FilterType.CONTRAST, 0).getClass());
    }

    /**
     * FilterTools only needs the application context, so no activity is launched for the filter
     * checks.
     */
    private static android.content.Context editorContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
