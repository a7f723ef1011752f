/*
 * Builds the sticker as a FrameLayout holding the text view, with a margin around it and a delete
 * label at the top end, and uses a yellow outline as its background while selected. Selection is
 * shared through the static current-sticker field of whichever editor bookType names: select
 * deselects the sticker stored there and then stores itself. host and select both choose between
 * the dual and the single editor by EditBookDualFrameActivity.bookType, and host casts the context
 * to that editor, so the sticker has to be created in that editor's activity.
 */
package textsticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrolia.photoframe.EditBookDualFrameActivity;
import com.fenrolia.photoframe.EditBookSingleFrameActivity;

/**
 * A text sticker on the canvas: its text in its typeface and colour over its back colour (0 is
 * none). It is its own touch listener: a touch selects it (a frame and a delete handle show) and
 * drags it, a double tap opens the editor's text editor on it, and the delete handle removes it.
 */
public class TextStickerView extends FrameLayout implements View.OnTouchListener {

    private final TextView textView;
    private final TextView deleteHandle;
    private final GradientDrawable selectionFrame = new GradientDrawable();
    private final GestureDetector gestureDetector;
    private int textColor, backTextColor;
    private Typeface typeface;
    private float lastX, lastY;

    public TextStickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        textView = new TextView(context);
        textView.setTextSize(28);
        textView.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 12 dp margin leaves room between the text and the outline for the delete label at
        // the corner.
        textParams.setMargins((int) (12 * density), (int) (12 * density), (int) (12 * density), (int) (12 * density));
        addView(textView, textParams);
        deleteHandle = new TextView(context);
        deleteHandle.setText("X");
        deleteHandle.setTextColor(Color.WHITE);
        deleteHandle.setBackgroundColor(Color.RED);
        deleteHandle.setPadding((int) (6 * density), 0, (int) (6 * density), 0);
        // Selecting first makes this the editor's current sticker before the editor is asked to
        // remove it.
        deleteHandle.setOnClickListener(v -> {
            select();
            host(false);
        });
        addView(deleteHandle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        selectionFrame.setStroke((int) (2 * density), Color.YELLOW);
        // A new sticker starts selected: the outline is set here and the delete label is visible
        // by default.
        setBackground(selectionFrame);
        // Only double taps are handled by the detector; selection and dragging are done in
        // onTouch.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                host(true);
                return true;
            }
        });
    }

    /**
     * Opens the host editor's text editor on this sticker (edit true) or removes it (edit false).
     */
    private void host(boolean edit) {
        // Any value other than "dual" leads to the single editor.
        if (EditBookDualFrameActivity.bookType.equals("dual")) {
            EditBookDualFrameActivity editor = (EditBookDualFrameActivity) getContext();
            if (edit) editor.openTextEditor(); else editor.removeTextSticker();
        } else {
            EditBookSingleFrameActivity editor = (EditBookSingleFrameActivity) getContext();
            if (edit) editor.openTextEditorForSelected(); else editor.removeTextView();
        }
    }

    /**
     * Makes this the editor's current text sticker, shown selected.
     */
    private void select() {
        boolean dual = EditBookDualFrameActivity.bookType.equals("dual");
        TextStickerView previous = dual ? EditBookDualFrameActivity.currentTextSticker : EditBookSingleFrameActivity.currentTextView;
        if (previous != null && previous != this) {
            // The previous sticker is passed as its own view, so its outline is cleared and its
            // own delete label hidden.
            previous.deselect(previous);
        }
        if (dual) {
            EditBookDualFrameActivity.currentTextSticker = this;
        } else {
            EditBookSingleFrameActivity.currentTextView = this;
        }
        // Puts the outline back after an earlier deselect removed it.
        setBackground(selectionFrame);
        deleteHandle.setVisibility(VISIBLE);
    }

    public void deselect(View view) {
        view.setBackground(null);
        deleteHandle.setVisibility(GONE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event goes to the detector first so it can see a double tap; its result is not
        // used, so a double tap also selects the sticker.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                select();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift coordinates taken relative to the view.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
        }
        // Set on every event, including down, so the first move is measured from the touch-down
        // point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Consuming every event keeps the rest of the gesture, moves and up included, coming to
        // this listener.
        return true;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setTextColor(int color) {
        // Stored in a field so getTextColor returns exactly the colour that was set.
        textColor = color;
        textView.setTextColor(color);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBackTextColor(int color) {
        // A colour of 0 is fully transparent, which gives the text no back colour.
        backTextColor = color;
        textView.setBackgroundColor(color);
    }

    public int getBackTextColor() {
        return backTextColor;
    }

    public void setTypefaceN(Typeface typeface) {
        this.typeface = typeface;
        textView.setTypeface(typeface);
    }

    public Typeface getTypeFace() {
        return typeface;
    }
}
