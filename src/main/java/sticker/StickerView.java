/*
 * Keeps the sticker's whole placement in one Matrix that drawing, hit tests and gestures all
 * share: corners() maps the bitmap's corners through it for the outline and handles, onBitmap maps
 * a touch back through its inverse, and gestures post translations, scales and rotations onto it.
 * A down event picks the mode, each move applies it relative to the previous event, and up or
 * cancel clears it. Handle and body touches call OperationListener, so the host sets one before
 * the sticker can be touched.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image sticker over the canvas. The view covers the canvas and draws its bitmap through a
 * matrix. In edit mode it draws a frame with three handles: delete (top left), bring to top (top
 * right) and scale/rotate (bottom right). A touch on the bitmap makes it the edited sticker and
 * drags it; touches outside the bitmap are left to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Moves are ignored in NONE, which holds between gestures and after a down on the delete or
     * top handle.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * placed stops later size changes from re-centring a sticker that already has a position;
     * setBitmap clears it so that a new bitmap is centred again.
     */
    private boolean inEdit, placed;
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // A 12 dp radius; a touch within 1.5 times it, 18 dp from a corner, hits that handle.
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.GRAY);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(14 * density);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setImageResource(int resourceId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resourceId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        placeInCentre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeInCentre();
    }

    private void placeInCentre() {
        // This needs both a bitmap and a laid-out view, so whichever of setBitmap and
        // onSizeChanged comes second does the centring; for example, a 1000 x 800 view and a 200 x
        // 100 bitmap put the top left at (400, 350).
        if (!placed && bitmap != null && getWidth() > 0) {
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    /** The bitmap's corners on screen: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // Corners in bitmap coordinates as x, y pairs, mapped in place to view coordinates.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo 8 joins the last corner, bottom left, back to the top left, closing
                // the outline.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            drawHandle(canvas, c[0], c[1], Color.RED, "X");
            drawHandle(canvas, c[2], c[3], Color.BLUE, "T");
            drawHandle(canvas, c[4], c[5], Color.rgb(0, 150, 0), "S");
        }
    }

    private void drawHandle(Canvas canvas, float x, float y, int color, String label) {
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        // Moving the baseline by half of ascent plus descent centres the label vertically on the
        // handle.
        canvas.drawText(label, x, y - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);
    }

    private boolean near(float[] c, int i, float x, float y) {
        return Math.hypot(c[i] - x, c[i + 1] - y) <= handleRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap coordinates, so the test follows the sticker through
        // rotation and scaling.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        // The midpoint of the top left to bottom right diagonal stays the bitmap's centre under
        // any scale and rotation.
        float centreX = (c[0] + c[4]) / 2, centreY = (c[1] + c[5]) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The checks run in the order delete, top, scale, so where handles overlap on a
                // small sticker the earlier one wins; the handles work only in edit mode, the body
                // in any mode.
                if (inEdit && near(c, 0, x, y)) {
                    operationListener.onDeleteClick();
                } else if (inEdit && near(c, 2, x, y)) {
                    operationListener.onTop(this);
                } else if (inEdit && near(c, 4, x, y)) {
                    mode = SCALE_ROTATE;
                    lastDistance = (float) Math.hypot(x - centreX, y - centreY);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX));
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    operationListener.onEdit(this);
                } else {
                    // Returning false on down means the rest of this gesture is not sent here, so
                    // the views below get it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // lastX and lastY hold the previous event's position, so each move adds only
                    // the distance since that event.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float distance = (float) Math.hypot(x - centreX, y - centreY);
                    float angle = (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX));
                    // Scales by the ratio of distances from the centre and rotates by the change
                    // in angle, both about the centre; moving the handle from 100 px to 150 px
                    // from the centre enlarges the sticker 1.5 times.
                    matrix.postScale(distance / lastDistance, distance / lastDistance, centreX, centreY);
                    matrix.postRotate(angle - lastAngle, centreX, centreY);
                    // Advancing the reference after each step keeps the scale and rotation
                    // incremental.
                    lastDistance = distance;
                    lastAngle = angle;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Recorded for every handled event, including down, which sets the starting point for the
        // first drag step.
        lastX = x;
        lastY = y;
        return true;
    }
}
