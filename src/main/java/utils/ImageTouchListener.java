/*
 * Pans and pinch-zooms an ImageView through a Matrix kept in this listener and written back to the
 * view. Each gesture starts from a snapshot, startMatrix with the start point, or with the
 * midpoint and finger distance for two fingers, and every move rebuilds the matrix from that
 * snapshot instead of adding to it. One instance holds one matrix, so it belongs to one view.
 */
package utils;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenrolia.bookphotoframes.R;
import com.fenrolia.photoframe.EditBookDualFrameActivity;
import com.fenrolia.photoframe.EditBookSingleFrameActivity;

/**
 * The photo's touch listener: a touch first selects the photo in its editor, then one finger drags
 * the photo in its view and two fingers pinch-zoom it.
 */
public class ImageTouchListener implements View.OnTouchListener {

    private final Activity activity;
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private boolean zooming;

    public ImageTouchListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView imageView = (ImageView) view;
        // Selection runs before the drawable check, so a touch on an empty photo still selects it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            select(view);
        }
        if (imageView.getDrawable() == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first touch switches to MATRIX, starting from the view's current image
                // matrix so the fitted image does not jump.
                if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                    matrix.set(imageView.getImageMatrix());
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                }
                startMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Fingers closer than 10 px give an unreliable ratio, so zoom is not started and
                // moves keep panning instead.
                if (startDistance > 10f) {
                    startMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    zooming = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(startMatrix);
                if (zooming && event.getPointerCount() > 1) {
                    // For example, fingers that start 200 px apart and spread to 300 px scale the
                    // image 1.5 times about their starting midpoint.
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                } else if (!zooming) {
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                imageView.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the current matrix becomes the new base and the remaining
                // finger the new start point, so panning goes on without a jump; the remaining
                // finger is at index 1 when index 0 lifts, otherwise at index 0.
                zooming = false;
                startMatrix.set(matrix);
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                start.set(event.getX(remaining), event.getY(remaining));
                break;
        }
        return true;
    }

    private void select(View view) {
        if (activity instanceof EditBookSingleFrameActivity) {
            ((EditBookSingleFrameActivity) activity).restoreSeekBars();
        } else if (activity instanceof EditBookDualFrameActivity) {
            // In the dual editor the view id picks the slot: ivPhto is the first image, any other
            // view the second.
            if (view.getId() == R.id.ivPhto) {
                ((EditBookDualFrameActivity) activity).selectFirstImage();
            } else {
                ((EditBookDualFrameActivity) activity).selectSecondImage();
            }
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
