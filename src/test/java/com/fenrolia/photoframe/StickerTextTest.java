/*
 * Robolectric tests of image stickers and text stickers placed on the editors' rlMain canvas. The
 * helpers idle the main looper around a click on a list item, send a down-move-up drag, and send a
 * down-up tap straight to onTouchEvent to learn whether a view claims a point. The sticker test
 * adds stickers from rv_sticker and checks their hit box, the currentStickerView field, reordering
 * and deletion. The text tests drive the editor fragment in fl_texteditorfragment and read back
 * the created TextStickerView and the static current text sticker fields.
 */
package com.fenrolia.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolia.bookphotoframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import sticker.StickerView;
import textsticker.TextStickerView;

@RunWith(RobolectricTestRunner.class)
public class StickerTextTest {

    @Before
    public void setUp() throws Exception {
        // Two frames in "c", so both editors launch with a filled strip.
        Editors.framesDocument(2, "c");
    }

    /**
     * Idles before the lookup so the RecyclerView has laid out and bound the holder, because
     * findViewHolderForAdapterPosition returns null for a position that is not bound. It idles
     * again afterwards so the click's effects settle.
     */
    private static void item(AppCompatActivity activity, int listId, int position, int viewId) {
        Editors.idle();
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        Editors.idle();
    }

    /**
     * All three events share one down time, so they form a single gesture: press at (x, y), move
     * by (dx, dy), and lift at the new point.
     */
    private static void drag(View view, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Calls onTouchEvent directly, skipping dispatch and any parent interception, so the return
     * value tells whether this view claims the point.
     */
    private static boolean takes(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        boolean taken = view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        return taken;
    }

    @Test
    public void aStickerFromTheStripIsAddedMovedMadeCurrentAndDeleted() throws Exception {
        EditBookSingleFrameActivity editor = Editors.launch(EditBookSingleFrameActivity.class);
        ViewGroup canvas = editor.findViewById(R.id.rlMain);
        editor.findViewById(R.id.llsticker).performClick();
        item(editor, R.id.rv_sticker, 0, R.id.img_display);
        StickerView first = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        // The new sticker starts centred on the canvas, and the checks treat its touch box as 64
        // pixels either side of its centre.
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f, half = 64;
        drag(first, cx, cy, 100, 0);
        // After a 100 pixel move to the right, the box spans cx+36 to cx+164. The point cx-59,
        // just inside the old left edge, is now outside it.
        assertFalse(takes(first, cx - half + 5, cy));
        item(editor, R.id.rv_sticker, 1, R.id.img_display);
        StickerView second = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        // Each newly added sticker becomes the current one.
        assertSame(second, editor.currentStickerView);
        // A tap on the moved first sticker's new centre must be claimed and make it current again.
        assertTrue(takes(first, cx + 100, cy));
        assertSame(first, editor.currentStickerView);
        // A tap on the top-right corner of the moved box must move the first sticker to the end of
        // stickerViews.
        takes(first, cx + 100 + half, cy - half);
        List<View> stickers = (List<View>) Editors.field(editor, "stickerViews");
        assertSame(first, stickers.get(stickers.size() - 1));
        // A tap on the top-left corner deletes the sticker: it leaves the canvas and stickerViews,
        // so only the second sticker remains.
        takes(first, cx + 100 - half, cy - half);
        assertEquals(-1, canvas.indexOfChild(first));
        assertEquals(List.of(second), stickers);
    }

    /** Opens the text tab of the dual editor, types, picks font 1 and colour 3, turns the background on and adds. */
    @Test
    public void typedTextWithFontColourAndBackgroundComesBackAsATextSticker() {
        EditBookDualFrameActivity editor = Editors.launch(EditBookDualFrameActivity.class);
        editor.findViewById(R.id.lltext).performClick();
        Editors.idle();
        ((EditText) editor.findViewById(R.id.etForText)).setText("Hello");
        editor.findViewById(R.id.ivFont).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rlFont).getVisibility());
        // Font item 1 is pressed through its tvOffline view and colour item 3 through its
        // imageView.
        item(editor, R.id.rvAssestText, 1, R.id.tvOffline);
        item(editor, R.id.rvnormaltbgText, 3, R.id.imageView);
        editor.findViewById(R.id.txt_backgroundCheck).performClick();
        editor.findViewById(R.id.ivAddTextSticker).performClick();
        Editors.idle();
        // Adding the sticker must close the text editor fragment.
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment));
        TextStickerView sticker = EditBookDualFrameActivity.currentTextSticker;
        assertSame(editor.findViewById(R.id.rlMain), sticker.getParent());
        assertEquals("Hello", sticker.getText());
        // Only the presence of a typeface is checked, not which font it is.
        assertNotNull(sticker.getTypeFace());
        int colour = BookDualApplication.getInstance().getColorList().get(3);
        // With the background on, the chosen colour goes to the background and the text itself is
        // white.
        assertEquals(colour, sticker.getBackTextColor());
        assertEquals(Color.WHITE, sticker.getTextColor());
    }

    @Test
    public void aDoubleTapEditsTheTextStickerWithItsValuesAndTheHandleRemovesIt() {
        EditBookSingleFrameActivity editor = Editors.launch(EditBookSingleFrameActivity.class);
        // addTextView is called directly. currentTextView ends up on the newest sticker, so the
        // first one is captured before the second is added.
        editor.addTextView(Color.RED, 0, null, "First");
        TextStickerView sticker = EditBookSingleFrameActivity.currentTextView;
        editor.addTextView(Color.BLUE, 0, null, "Second");
        Editors.idle();
        long now = SystemClock.uptimeMillis();
        // Two down-up taps at (20,30), 150 ms apart, form a double tap on the first sticker. It
        // opens the editor with that sticker's text and colour even though the second sticker was
        // added last.
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 30, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 30, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(now + 150, now + 150, MotionEvent.ACTION_DOWN, 20, 30, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(now + 150, now + 200, MotionEvent.ACTION_UP, 20, 30, 0));
        Editors.idle();
        EditText text = editor.findViewById(R.id.etForText);
        assertEquals("First", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        text.setText("Edited");
        editor.findViewById(R.id.ivAddTextSticker).performClick();
        Editors.idle();
        assertEquals("Edited", sticker.getText());
        assertEquals(Color.RED, sticker.getTextColor());
        ((ViewGroup) sticker).getChildAt(1).performClick();
        assertNull(sticker.getParent());
        assertNull(EditBookSingleFrameActivity.currentTextView);
    }

    @Test
    public void closeAndBackCloseTheTextEditor() {
        EditBookSingleFrameActivity editor = Editors.launch(EditBookSingleFrameActivity.class);
        editor.findViewById(R.id.lltext).performClick();
        Editors.idle();
        editor.findViewById(R.id.llTextClose).performClick();
        Editors.idle();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment));
        editor.findViewById(R.id.lltext).performClick();
        Editors.idle();
        // Back must close only the text fragment, leaving the activity running.
        editor.onBackPressed();
        Editors.idle();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void theBackgroundTakesTheColourAndTheFirstColourTakesBlackText() {
        EditBookSingleFrameActivity editor = Editors.launch(EditBookSingleFrameActivity.class);
        editor.findViewById(R.id.lltext).performClick();
        Editors.idle();
        EditText text = editor.findViewById(R.id.etForText);
        // Colour 0 with the background on gives black text, and colour 2 gives white. Turning the
        // background off then moves colour 2 onto the text itself.
        item(editor, R.id.rvnormaltbgText, 0, R.id.imageView);
        editor.findViewById(R.id.txt_backgroundCheck).performClick();
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        item(editor, R.id.rvnormaltbgText, 2, R.id.imageView);
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        editor.findViewById(R.id.txt_backgroundCheck).performClick();
        int colour = BookDualApplication.getInstance().getColorList().get(2);
        assertEquals(colour, text.getCurrentTextColor());
        editor.findViewById(R.id.ivAddTextSticker).performClick();
        Editors.idle();
        assertEquals(colour, EditBookSingleFrameActivity.currentTextView.getTextColor());
        // After the background is turned off, the added sticker's background colour is 0.
        assertEquals(0, EditBookSingleFrameActivity.currentTextView.getBackTextColor());
    }
}
