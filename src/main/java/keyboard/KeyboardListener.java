/*
 * Detects the soft keyboard by watching global layouts of the content view and comparing the
 * visible window frame with the root view's height. The listener is told only when the state
 * changes. register returns a Runnable that removes the layout listener again, and the caller has
 * to run it to stop the callbacks.
 */
package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard shows or hides, from how much of the window it covers.
 */
public class KeyboardListener {

    public interface OnKeyboardToggle {
        void onToggle(boolean shown);
    }

    /**
     * Returns what unregisters the listener again.
     */
    public static Runnable register(Activity activity, OnKeyboardToggle listener) {
        View root = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so a first layout with no keyboard reports nothing.
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                // The keyboard counts as shown when more than 15% of the root height lies below
                // the visible frame; for example, a 2000 px root with the visible bottom at 1200
                // leaves 800 px, which is over 300, so it counts as shown.
                boolean keyboardShown = height - visible.bottom > height * 0.15f;
                if (keyboardShown != shown) {
                    shown = keyboardShown;
                    listener.onToggle(keyboardShown);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return () -> root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
