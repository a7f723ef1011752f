/*
 * Lets the user place two photos into a book frame, edit them and save the composed canvas as one
 * image. onCreate loads the frame named by the launching intent, shows placeholder icons picked by
 * its "dir" code, wires the tool bar and starts a live Firebase read that fills a strip of other
 * frames. Tapping a photo slot sets selectedPhoto, and the picker result flows through
 * onActivityResult into loadSelectedImage, which stores a working copy and an untouched copy of
 * that slot's bitmap. Effects, contrast and flips read the working copy and write a preview into
 * the selected ImageView, while image and text stickers are child views stacked on canvasLayout.
 * The Next menu item draws canvasLayout into a bitmap, saves it on a background task and then,
 * after an interstitial step, opens EditFrameActivity.
 */
package com.fenrolia.photoframe;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenrolia.bookphotoframes.R;
import com.google.android.gms.ads.AdError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;
import sticker.StickerView;
import textsticker.TextStickerView;
import utils.AppUtils;
import utils.ImageTouchListener;

public class EditBookDualFrameActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public and static, so its value outlives this activity instance and is visible to other
     * classes; onCreate sets it to "dual" as its very last step.
     */
    public static String bookType ;
    /**
     * Frame entries from the Firebase listener in reversed key order; loadFrames replaces this
     * with a new list on each data change rather than editing it.
     */
    private ArrayList<ModelFrame> frameModels;
    /**
     * The image sticker now in edit mode. It stays null until the first image sticker is added,
     * and setActiveStickerView takes the old one out of edit mode before another replaces it.
     */
    private StickerView activeStickerView;
    /**
     * Image stickers in the order kept by the onTop callback: a sticker brought to the top is
     * moved to the end of this list.
     */
    private ArrayList<View> stickerViews;

    /**
     * URL of the frame last chosen from the frame strip; written in onFrameClick and then loaded
     * into frameImage.
     */
    private String frameUrl;

    /**
     * The two photo slots; each ImageView shows either the picked bitmap or a preview built from
     * its slot's working copy.
     */
    ImageView photoView1;
    ImageView photoView2;
    /**
     * Placeholder icons drawn over the photos. Names ending in 1 belong to the first photo and
     * those ending in 2 to the second, since onImageReady hides only the matching set of five when
     * a slot is filled.
     */
    ImageView frameMiddleLeft1;
    ImageView frameMiddleLeft2;
    ImageView frameMiddleRight1;
    ImageView frameMiddleRight2;
    ImageView frameTopRight1;
    ImageView frameTopRight2;
    ImageView frameBottomLeft1;
    ImageView frameBottomLeft2;
    ImageView frameTopLeft1;
    ImageView frameTopLeft2;

    /**
     * Holds the frame artwork loaded by Glide, first from the intent in onCreate and later from a
     * tap in the frame strip.
     */
    private ImageView frameImage;

    /**
     * Root of everything that ends up in the saved image: photos, frame, placeholders and all
     * stickers are children of this layout.
     */
    private RelativeLayout canvasLayout;
    private RelativeLayout adjustPanel;

    /**
     * Last seek bar positions per slot, written by the seek bar listeners and pushed back onto the
     * bars when a slot or the adjust tool is selected.
     */
    int firstBrightness, secondBrightness, firstContrast, secondContrast;

    private HorizontalScrollView effectsScroll;

    private ImageView effectIcon, brightnessIcon;
    private LinearLayout effectsLayout;
    private LinearLayout textLayout;
    private LinearLayout stickerLayout;
    private LinearLayout flipLayout;

    private LinearLayout brightnessLayout;
    private SeekBar brightnessSeekBar;
    private SeekBar contrastSeekBar;

    private ImageView textIcon;
    private ImageView stickerIcon;
    private ImageView flipIcon;
    private ImageView galleryIcon;
    private ImageView frameIcon;

    private TextView effectsLabel, textLabel, stickerLabel, flipLabel, brightnessLabel, galleryLabel, frameLabel;

    /**
     * Stays -1 until a slot is tapped. Most code tests only for 1 and sends every other value, -1
     * included, to the second slot.
     */
    private int selectedPhoto = -1; // 1 for first, 2 for second
    /**
     * Placeholder layout code; the default is replaced in onCreate by the "dir" extra of the
     * launching intent.
     */
    private String frameDirectory = "c";

    /**
     * String form of the picked image's URI; set by either picker path in onActivityResult and
     * read by loadSelectedImage.
     */
    private String imageUri;

    /**
     * True while a slot waits for a picked image. A tap on an unset slot opens the picker and
     * clears the flag at once; a pick that does not return RESULT_OK sets it again if the slot
     * still has no bitmap.
     */
    boolean firstImageUnset = true;
    boolean secondImageUnset = true;

    /**
     * pickedBitmap is the last bitmap delivered by Glide. The two ImageBitmap fields are working
     * copies that effects, contrast and flips read, while the Original fields keep the first copy
     * for the "none" effect.
     */
    private Bitmap pickedBitmap, firstImageBitmap, secondImageBitmap;
    private Bitmap firstImageOriginal;
    private Bitmap secondImageOriginal;

    ProgressBar mainProgressBar;
    private RecyclerView framesList;

    private LinearLayout frameLayout;
    private LinearLayout galleryLayout;

    private LinearLayout stickersPanel;

    /**
     * Static, so the selected text sticker would outlive this instance unless onBackPressed clears
     * it on exit. openTextEditor, applyTextEdit, deselectText and removeTextSticker all act on it.
     */
    public static TextStickerView currentTextSticker;

    /**
     * Text state copied from the current text sticker by openTextEditor and handed out through the
     * getters further down.
     */
    int textColor;
    int textBackColor;

    String textString;
    Typeface textTypeface;


    /**
     * Created anew for each effect button press and dismissed by a callback posted one second
     * later.
     */
    ProgressDialog progressDialog;

    /**
     * A new adapter is built over the current frameModels list on every Firebase update instead of
     * notifying the old one.
     */
    private void setFrameAdapter(){
        FrameAdapter fa = new FrameAdapter(frameModels);
        framesList.setAdapter(fa);
    }

    /**
     * The lint suppression covers this non-static AsyncTask holding a reference to the activity.
     * It saves the composed bitmap off the UI thread and reports success as a Boolean.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveFrameTask extends AsyncTask<Bitmap,Void,Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {

            // Stored images are cleared before the new one is saved under the name "FrameFinal";
            // an exception from either call becomes a false result.
            try {
                BookDualApplication.getInstance().clearImages();
                BookDualApplication.getInstance().saveImage("FrameFinal", params[0]);
                return true;
            } catch (final Exception ex) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // A failed save stops here with a toast. Otherwise goToEditFrame is reached once the ad
            // is closed, failed or not shown; only onFinished marks it shown.
            if (!result) {
                Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
                return;
            }
            // onLoading shows a loading indicator, and each of the three end callbacks hides it
            // again before moving on.
            AdManager.getInstance().showInterstitial(EditBookDualFrameActivity.this, new AdManager.AdCallback() {
                @Override
                public void onFinished() {
                    AppUtils.hideLoading();
                    BookDualApplication.adShown = true;
                    goToEditFrame();
                }

                @Override
                public void onLoading() {
                    AppUtils.showLoading(EditBookDualFrameActivity.this,3);
                }

                @Override
                public void onFailed(AdError adError) { AppUtils.hideLoading(); goToEditFrame(); }

                @Override
                public void onNotShown() { AppUtils.hideLoading(); goToEditFrame(); }

            }, true, true);

        }
    }

    /**
     * Pins the canvas to an exact pixel size, centred in its parent, and records the size in
     * BookDualApplication.
     */
    private void setFrameSize(int width, int height) {
        // The canvas must already carry RelativeLayout params, since they are cast and edited in
        // place rather than replaced.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) canvasLayout.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.width = width;
        params.height = height;
        // The size is recorded before the new params are applied, so the stored size matches what
        // captureAndSave draws.
        BookDualApplication.getInstance().setFrameSize(width, height);
        canvasLayout.setLayoutParams(params);
        canvasLayout.requestLayout();
    }

    /**
     * Adds a sticker view covering the whole canvas and makes it the one in edit mode. With a null
     * bitmap drawableId is used; otherwise drawableId is ignored.
     */
    private void addImageSticker(int drawableId, Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);

        if (bitmap == null) {
            stickerView.setImageResource(drawableId);

        } else {
            stickerView.setBitmap(bitmap);

        }

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onTop(StickerView v) {
                // A sticker already at the end of the list is left where it is; any other is
                // removed and appended.
                int currentIndex = stickerViews.indexOf(v);
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                StickerView saveFocus = (StickerView) stickerViews.remove(currentIndex);
                stickerViews.add(stickerViews.size(), saveFocus);
            }

            @Override
            public void onDeleteClick() {
                // Removes the sticker from both the list and the canvas, so it is neither tracked
                // nor drawn into the saved image.
                stickerViews.remove(stickerView);
                canvasLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView v) {
                // The previous sticker leaves edit mode before the tapped one enters it, so only
                // one is in edit mode at a time.
                activeStickerView.setInEdit(false);
                activeStickerView = v;
                activeStickerView.setInEdit(true);
            }
        });
        // MATCH_PARENT makes each sticker view as large as the canvas itself.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        canvasLayout.addView(stickerView, params);
        // Appended after the view is added, so stickerViews starts in the order stickers were
        // added.
        stickerViews.add(stickerView);
        // Making the new sticker active also takes the previous one out of edit mode.
        setActiveStickerView(stickerView);
    }

    /**
     * Delegates to the picker helper; checkPermissionAndPickImage consults it only below Android
     * Q.
     */
    private boolean hasStoragePermission() {
        return AppUtils.pickerHelper(this).hasStoragePermission();
    }

    /**
     * Reverses the list in place; loadFrames uses it to turn ascending key order into descending
     * order.
     */
    private void reverseFrames(List<ModelFrame> myList) {
        Collections.reverse(myList);
    }

    /**
     * Renders canvasLayout at its exact pixel size into a new bitmap and hands that bitmap to
     * SaveFrameTask.
     */
    private void captureAndSave() {
        // Image and text stickers leave their selected state first, so they are drawn as they look
        // when not being edited.
        deselectActiveSticker();
        deselectText();

        final Bitmap bitmap;

        // Turning the cache off and on again drops any earlier cache, so getDrawingCache builds
        // one from the current content.
        canvasLayout.setDrawingCacheEnabled(false);
        canvasLayout.setDrawingCacheEnabled(true);
        bitmap = canvasLayout.getDrawingCache();
        // The cache only supplies the current width and height. Example: a 1080 by 1350 cache pins
        // the canvas to 1080 by 1350 pixels and the bitmap below gets that same size. With a null
        // cache the params keep what they held, and a width or height that is not positive makes
        // createBitmap throw into the catch below, which only prints, so nothing is saved.
        if (bitmap != null) {
            setFrameSize(bitmap.getWidth(), bitmap.getHeight());
        }

        System.gc();

        try {

            final Bitmap finesizeBitmap = Bitmap.createBitmap(canvasLayout.getLayoutParams().width, canvasLayout.getLayoutParams().height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(finesizeBitmap);
            // Lays the canvas out again at its current bounds before drawing it into the
            // off-screen canvas.
            canvasLayout.layout(canvasLayout.getLeft(), canvasLayout.getTop(), canvasLayout.getRight(), canvasLayout.getBottom());
            canvasLayout.draw(canvas);

            // The save runs on a background thread; the flow continues in onPostExecute on the UI
            // thread.
            new SaveFrameTask().execute(finesizeBitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a bitmap made from the whole source with an identity scale and filtering on;
     * loadSelectedImage uses it to make a slot's working copy and original.
     */
    public static Bitmap copyBitmap(Bitmap bitmapIn) {
        Bitmap bitmapOut = null;
        Matrix m = new Matrix();

        m.preScale(1.0F, 1.0F);

        bitmapOut = Bitmap.createBitmap(bitmapIn, 0, 0, bitmapIn.getWidth(), bitmapIn
                        .getHeight(), m, true);

        return bitmapOut;
    }

    /**
     * flip 1 mirrors top to bottom by scaling y by -1, flip 2 mirrors left to right by scaling x
     * by -1, and any other value returns null without touching bmp. The flip tool passes 2.
     */
    public static Bitmap flipBitmap(Bitmap bmp, int flip) {
        Matrix matrix = new Matrix();

        if (flip == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (flip == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }

        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * Looks a drawable up by name within this package; getIdentifier returns 0 when no drawable
     * has that name.
     */
    private int getDrawableId(String name) {

        @SuppressLint("DiscouragedApi") int resourceId = getResources().getIdentifier(getPackageName() + ":drawable/" + name, null, null);
        return resourceId;
    }

    /**
     * Slides a panel in from the right: it starts one parent width to the right and moves to its
     * own place over 500 ms, speeding up as it goes.
     */
    private Animation createSlideInAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        translateAnimation.setDuration(500);

        AccelerateInterpolator animate = new AccelerateInterpolator();
        translateAnimation.setInterpolator(animate);

        return translateAnimation;
    }

    /**
     * Posted by buttonClicked to run one second after the dialog is shown.
     */
    private void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * A tap on the canvas takes the image sticker out of edit mode. Returning false leaves the
     * event unconsumed.
     */
    private boolean onCanvasTouch(View view, MotionEvent motionEvent) {
        deselectActiveSticker();
        return false;
    }

    /**
     * Reached from every end of the ad step after a successful save; the tool highlights are reset
     * before the next screen starts.
     */
    private void goToEditFrame() {
        updateToolHighlights(null);
        startActivity(new Intent(this, EditFrameActivity.class));
    }

    /**
     * Only stores the values; nothing on screen changes here.
     */
    private void setTextState(int color, int backcolor, Typeface typeface, String text) {
        textColor = color;
        textString = text;
        textTypeface = typeface;
        textBackColor = backcolor;

    }

    /**
     * Shows the panel if it is hidden and hides it otherwise. Only the hide branch resets the
     * tool's highlight, so callers that highlight first end with the tool unhighlighted after a
     * close. Example: a second tap on Effects turns it yellow in onClick, then this branch turns
     * it white again.
     */
    private void toggleToolPanel(View panel, View toolButton) {
        if (panel.getVisibility() == View.VISIBLE) {
            panel.startAnimation(createSlideOutAnimation());
            panel.setVisibility(View.GONE);

            // The brightness tool is matched here by brightnessLayout, while updateToolHighlights
            // matches it by adjustPanel.
            if (toolButton == brightnessLayout) {
                brightnessIcon.setImageResource(R.drawable.unselectedadjust);
                brightnessLabel.setTextColor(getResources().getColor(R.color.white));
            } else if (toolButton == effectsLayout) {
                effectIcon.setImageResource(R.drawable.unselectedeffect);
                effectsLabel.setTextColor(getResources().getColor(R.color.white));
            } else if (toolButton == stickerLayout) {
                stickerIcon.setImageResource(R.drawable.unselectedsticker);
                stickerLabel.setTextColor(getResources().getColor(R.color.white));
            } else if (toolButton == frameLayout) {
                frameIcon.setImageResource(R.drawable.unselectedframe);
                frameLabel.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            panel.startAnimation(createSlideInAnimation());
            panel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of the slide-in: the panel moves from its place to one parent width to the right over
     * 500 ms.
     */
    private Animation createSlideOutAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        translateAnimation.setDuration(500);

        AccelerateInterpolator animate = new AccelerateInterpolator();
        translateAnimation.setInterpolator(animate);

        return translateAnimation;
    }

    /**
     * Album picker for exactly one image, with no camera and four thumbnails per row; the result
     * comes back to onActivityResult under FishBun's request code.
     */
    private void openImagePicker() {
        FishBun.with(this)
                .setImageAdapter(new GlideAdapter())
                .setIsUseDetailView(false)
                .setMaxCount(1)
                .setMinCount(1)
                .setPickerSpanCount(4)
                .setActionBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), false)
                .setActionBarTitleColor(Color.parseColor("#ffffff"))
                .setAlbumSpanCount(2, 4)
                .setButtonInAlbumActivity(false)
                .setCamera(false)
                .setReachLimitAutomaticClose(false)
                .setAllViewTitle("All")
                .setActionBarTitle("Image Library")
                .textOnImagesSelectionLimitReached("Do not select more then one")
                .textOnNothingSelected("Nothing Selected")
                .startAlbum();
    }

    /**
     * Below Android Q, the picker opens only when hasStoragePermission is true; otherwise
     * interceptPick(this) asks for the permission. When interceptPick(this) returns true, the method returns
     * early and the picker is not opened. pickerOpened is false during the check and true
     * once it has passed.
     */
    private void checkPermissionAndPickImage() {
        // On Android Q and above the storage check is skipped and interceptPick alone decides
        // whether the picker opens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (hasStoragePermission()) {
                BookDualApplication.pickerOpened = false;

                if (AppUtils.pickerHelper(this)
                        .interceptPick(this)) {
                    return;
                }
                BookDualApplication.pickerOpened = true;
            } else if (AppUtils.pickerHelper(this).interceptPick(this)) {
                return;
            }
        } else {
            BookDualApplication.pickerOpened = false;

            if (AppUtils.pickerHelper(this)
                    .interceptPick(this)) {
                return;
            }
            BookDualApplication.pickerOpened = true;

        }

        openImagePicker();
    }

    /**
     * Does nothing for a view that is not visible, so callers can hide every panel without
     * checking which one is open.
     */
    private void hidePanel(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(createSlideOutAnimation());
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the current text sticker from the canvas and forgets it; does nothing when there is
     * none.
     */
    public void removeTextSticker() {
        if (currentTextSticker != null) {
            canvasLayout.removeView(currentTextSticker);
            currentTextSticker = null;
        }
    }

    /**
     * activeStickerView stays set; it only leaves edit mode.
     */
    public void deselectActiveSticker() {
        if (activeStickerView != null) {
            activeStickerView.setInEdit(false);
        }
    }

    public void deselectText() {
        if (currentTextSticker != null) {
            currentTextSticker.deselect(currentTextSticker);
        }
    }

    /**
     * Any value other than 1 in selectedPhoto writes to the second slot. Only the ImageView
     * changes; the stored working copy stays as it was.
     */
    private void setEffectPreview(Bitmap bm) {
        if (selectedPhoto == 1) {
            photoView1.setImageBitmap(bm);
        } else {
            photoView2.setImageBitmap(bm);
        }
    }

    /**
     * Resets all seven tools to the unselected icon and a white label, then marks the one matching
     * selectedTool in yellow. Null, or a view that matches no tool, leaves every tool unselected.
     */
    private void updateToolHighlights(View selectedTool) {
        brightnessIcon.setImageResource(R.drawable.unselectedadjust);
        effectIcon.setImageResource(R.drawable.unselectedeffect);
        stickerIcon.setImageResource(R.drawable.unselectedsticker);
        frameIcon.setImageResource(R.drawable.unselectedframe);
        galleryIcon.setImageResource(R.drawable.unselectedgallery);
        flipIcon.setImageResource(R.drawable.unselectedflip);
        textIcon.setImageResource(R.drawable.unselectedtext);

        frameLabel.setTextColor(getResources().getColor(R.color.white));
        galleryLabel.setTextColor(getResources().getColor(R.color.white));
        flipLabel.setTextColor(getResources().getColor(R.color.white));
        brightnessLabel.setTextColor(getResources().getColor(R.color.white));
        stickerLabel.setTextColor(getResources().getColor(R.color.white));
        textLabel.setTextColor(getResources().getColor(R.color.white));
        effectsLabel.setTextColor(getResources().getColor(R.color.white));

        // Brightness is matched by adjustPanel here, so callers pass adjustPanel rather than
        // brightnessLayout to light it.
        if (selectedTool != null) {
            if (selectedTool == flipLayout) {
                flipIcon.setImageResource(R.drawable.selectedflip);
                flipLabel.setTextColor(getResources().getColor(R.color.yellow));
            } else if (selectedTool == adjustPanel) {
                brightnessIcon.setImageResource(R.drawable.selectedadjust);
                brightnessLabel.setTextColor(getResources().getColor(R.color.yellow));
            } else if (selectedTool == effectsLayout) {
                effectIcon.setImageResource(R.drawable.selectedeffect);
                effectsLabel.setTextColor(getResources().getColor(R.color.yellow));
            } else if (selectedTool == stickerLayout) {
                stickerIcon.setImageResource(R.drawable.selectedsticker);
                stickerLabel.setTextColor(getResources().getColor(R.color.yellow));
            } else if (selectedTool == frameLayout) {
                frameIcon.setImageResource(R.drawable.selectedframe);
                frameLabel.setTextColor(getResources().getColor(R.color.yellow));
            } else if (selectedTool == galleryLayout) {
                galleryIcon.setImageResource(R.drawable.selectedgallery);
                galleryLabel.setTextColor(getResources().getColor(R.color.yellow));
            } else if (selectedTool == textLayout) {
                textIcon.setImageResource(R.drawable.selectedtext);
                textLabel.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
    }

    public Typeface getTypeface() {
        return textTypeface;
    }

    public int getBackTextColor() {
        return textBackColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * The sticker must not be null, since it is put into edit mode directly.
     */
    private void setActiveStickerView(StickerView sticker) {
        StickerView previous = activeStickerView;
        if (previous != null) {
            previous.setInEdit(false);
        }
        activeStickerView = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Does nothing without a current text sticker; otherwise copies its colours, typeface and text
     * into the fields behind the getters and opens the editor in edit mode.
     */
    public void openTextEditor() {
        if (currentTextSticker != null) {
            setTextState(currentTextSticker.getTextColor(), currentTextSticker.getBackTextColor(), currentTextSticker.getTypeFace(), currentTextSticker.getText());
            showTextEditor(true);
        }
    }

    /**
     * Applies edits to currentTextSticker only. A null typeface keeps the current one, and the
     * text is replaced only when the colour is non-zero.
     */
    public void applyTextEdit(int color, int backColor, Typeface typeface, String text) {
        TextStickerView textSticker = currentTextSticker;
        if (textSticker != null) {
            textSticker.setTextColor(color);
            if (typeface != null) {
                currentTextSticker.setTypefaceN(typeface);
            }
            currentTextSticker.setBackTextColor(backColor);
            if (color != 0) {
                currentTextSticker.setText(text);
            }
        }
    }

    /**
     * A colour of 0 counts as unset. A zero text colour becomes opaque white, and
     * a zero background is left at the sticker's default. The new sticker handles its own touches
     * and becomes currentTextSticker after the previous one is deselected.
     */
    public void addTextSticker(int color, int backColor, Typeface typeface, String text) {
        // The sticker is added without layout params, so the RelativeLayout gives it its default
        // wrap-content params.
        TextStickerView stickerTextView = new TextStickerView(this);
        stickerTextView.setText(text);
        if (typeface != null) {
            stickerTextView.setTypefaceN(typeface);
        }
        if (backColor != 0) {
            stickerTextView.setBackTextColor(backColor);
        }
        if (color == 0) {
            color = Color.WHITE;
        }
        stickerTextView.setTextColor(color);
        // The previous text sticker is deselected before the new one replaces it as
        // currentTextSticker; the old one stays on the canvas.
        deselectText();
        // The sticker handles its own touches as its listener.
        stickerTextView.setOnTouchListener(stickerTextView);
        canvasLayout.addView(stickerTextView);
        currentTextSticker = stickerTextView;
    }

    /**
     * Runs the adjusted filter over the given bitmap and shows the result in the selected slot. f
     * is the raw seek bar position, e.g. 40 for a contrast bar at 40, and FilterTools decides what
     * that means. A null bitmap shows a toast instead.
     */
    public void applyFilterWithIntensity(FilterTools.FilterType effectType, float f, Bitmap bitmap) {
        if (bitmap != null) {
            GPUImage filterImageBuilder = new GPUImage(this);
            filterImageBuilder.setImage(bitmap);
            filterImageBuilder.setFilter(FilterTools.createAdjustedFilter(this, effectType, f));
            this.setEffectPreview(filterImageBuilder.getBitmapWithFilterApplied());
            return;
        }
        Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
    }

    /**
     * Filters the selected slot's working copy and shows the result in that slot. The working copy
     * is not replaced, so each effect starts from the same image and effects do not stack. A slot
     * without a bitmap gets the toast below.
     */
    public void applyFilter(FilterTools.FilterType effectType) {
        if (this.selectedPhoto == 1) {
            Bitmap bitmap = this.firstImageBitmap;
            if (bitmap != null) {
                GPUImage filterImageBuilder = new GPUImage(this);
                filterImageBuilder.setImage(bitmap);
                filterImageBuilder.setFilter(FilterTools.createFilter(this, effectType));
                this.setEffectPreview(filterImageBuilder.getBitmapWithFilterApplied());
                return;
            }
        } else {
            Bitmap bitmap = this.secondImageBitmap;
            if (bitmap != null) {
                GPUImage filterImageBuilder = new GPUImage(this);
                filterImageBuilder.setImage(bitmap);
                filterImageBuilder.setFilter(FilterTools.createFilter(this, effectType));
                this.setEffectPreview(filterImageBuilder.getBitmapWithFilterApplied());
                return;
            }
        }
        Toast.makeText(this.getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
    }

    /**
     * isEdit goes to TextEditorFragment.newInstance: true from openTextEditor, false for a new text.
     */
    private void showTextEditor(boolean isEdit) {
        // The editor goes into R.id.fl_texteditorfragment and onto the back stack, so popBackStack
        // in exitTextEditor removes it again.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_texteditorfragment, TextEditorFragment.newInstance(isEdit)).addToBackStack(TextEditorFragment.class.getName()).commit();
    }

    /**
     * Pushes the slot's saved seek bar positions onto the bars and opens the picker only for an
     * unset slot. Setting a bar fires its listener when the value changes, which stores the value
     * for this slot and reapplies brightness or contrast to its view.
     */
    public void selectFirstImage() {
        selectedPhoto = 1;
        deselectActiveSticker();

        if (firstImageBitmap != null) {
            brightnessSeekBar.setProgress(firstBrightness);
            contrastSeekBar.setProgress(firstContrast);
        }

        // All tool panels close before the picker opens; the flag clears at once so a second tap
        // does not open another picker before the result arrives.
        if (firstImageUnset) {
            hidePanel(framesList);
            hidePanel(effectsScroll);
            hidePanel(stickersPanel);
            hidePanel(adjustPanel);
            updateToolHighlights(null);

            checkPermissionAndPickImage();
            firstImageUnset = false;
        }

    }

    /**
     * Mirror of selectFirstImage for the second slot, using its own positions and flag.
     */
    public void selectSecondImage() {
        selectedPhoto = 2;
        deselectActiveSticker();

        if (secondImageBitmap != null) {
            brightnessSeekBar.setProgress(secondBrightness);
            contrastSeekBar.setProgress(secondContrast);
        }

        if (secondImageUnset) {
            hidePanel(framesList);
            hidePanel(effectsScroll);
            hidePanel(stickersPanel);
            hidePanel(adjustPanel);
            updateToolHighlights(null);

            checkPermissionAndPickImage();
            secondImageUnset = false;
        }
    }

    /**
     * Handles the effect buttons. The guard only needs some bitmap to exist; if the selected slot
     * has none, applyFilter shows the toast instead.
     */
    public void buttonClicked(View view) {
        if ((selectedPhoto == 1 || selectedPhoto == 2) && (firstImageBitmap != null || secondImageBitmap != null)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Applying Effect");
            progressDialog.show();
            FilterTools.FilterType eType;
            if (view.getId() == R.id.effect_none) {
                // The "none" button shows the slot's original bitmap as first loaded, before any
                // effect or flip.
                if (selectedPhoto == 1) {
                    setEffectPreview(firstImageOriginal);
                } else {
                    setEffectPreview(secondImageOriginal);
                }
            } else if (view.getId() == R.id.e_amatorka) {
                eType = FilterTools.FilterType.LOOKUP_AMATORKA;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_colorbalance) {
                eType = FilterTools.FilterType.COLOR_BALANCE;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_contrast) {
                eType = FilterTools.FilterType.CONTRAST;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_emboss) {
                eType = FilterTools.FilterType.EMBOSS;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_exposure) {
                eType = FilterTools.FilterType.EXPOSURE;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_falsecolor) {
                eType = FilterTools.FilterType.FALSE_COLOR;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_gamma) {
                eType = FilterTools.FilterType.GAMMA;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_haze) {
                eType = FilterTools.FilterType.HAZE;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_hightlightshadow) {
                eType = FilterTools.FilterType.LEVELS_FILTER_MIN;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_hue) {
                eType = FilterTools.FilterType.HUE;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_kuwahra) {
                eType = FilterTools.FilterType.KUWAHARA;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_monochrome) {
                eType = FilterTools.FilterType.MONOCHROME;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_posterize) {
                eType = FilterTools.FilterType.POSTERIZE;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_saturation) {
                eType = FilterTools.FilterType.SATURATION;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_sepia) {
                eType = FilterTools.FilterType.SEPIA;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_sharpness) {
                eType = FilterTools.FilterType.SHARPEN;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_tonecurve) {
                eType = FilterTools.FilterType.TONE_CURVE;
                applyFilter(eType);
            } else if (view.getId() == R.id.e_vintage) {
                eType = FilterTools.FilterType.VIGNETTE;
                applyFilter(eType);
            }

            // The dismissal is posted to run one second after this point on this thread.
            Handler handler = new Handler();
            handler.postDelayed(this::dismissProgressDialog, 1000);
        } else {
            Toast.makeText(getApplicationContext(), "Set image first", Toast.LENGTH_SHORT).show();
        }
    }

    public String getTextString() {
        return textString;
    }

    /**
     * Reads frame entries under AppUtils.framesPath in the Firebase database and fills
     * the frame strip.
     */
    public void loadFrames(){

        // addValueEventListener fires once with the current data and again on each later change,
        // so the list and adapter are rebuilt each time. orderByKey gives ascending keys; example:
        // keys a, b, c arrive as a, b, c and are shown c, b, a after the reverse.
        FirebaseDatabase.getInstance().getReference().child(AppUtils.framesPath).orderByKey().addValueEventListener(new ValueEventListener() {

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                frameModels = new ArrayList<>();
                List<ModelFrame> l = new ArrayList<>();

                for(DataSnapshot d : dataSnapshot.getChildren()) {
                    // Each child is mapped to a ModelFrame through the Firebase object mapper.
                    l.add(d.getValue(ModelFrame.class));
                }

                // With no children, frameModels stays empty and the frame strip shows nothing.
                // Reversing puts the last child first.
                if(l.size()>0) {
                    reverseFrames(l);
                    frameModels.addAll(l);
                }
                setFrameAdapter();
            }
        });
    }

    /**
     * Every RESULT_OK result is offered to the image picker handler, which acts only on request
     * code 34962. The album's request code is read separately from the "intent_path" extra. Any
     * other result marks an empty selected slot as unset again, so the next tap reopens the picker.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            AppUtils
                    .pickerHelper(this)
                    .handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                        @Override
                        public void onMediaFilesPicked(MediaFile[] files, MediaSource imageSource) {

                            if ((files.length > 0)) {
                                if (requestCode == 34962) {
                                    imageUri = Uri.fromFile(files[0]
                                                    .getFile())
                                            .toString();

                                    if (imageUri != null) {
                                        // Resetting the bars stores 0 for the selected slot
                                        // through their listeners before the new image arrives.
                                        brightnessSeekBar.setProgress(0);
                                        contrastSeekBar.setProgress(0);

                                        loadSelectedImage();
                                    }
                                }
                            } else {
                                Toast.makeText(EditBookDualFrameActivity.this, R.string.image_not_found, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        public void onCanceled(final MediaSource imageSource) {

                        }

                        @Override
                        public void onImagePickerError(Throwable error, MediaSource imageSource) {
                            error.printStackTrace();
                        }
                    });

            // FishBun returns its picks as URIs in the "intent_path" extra; only the first is
            // used, with the same reset and load as the branch above.
            if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == RESULT_OK) {
                ArrayList<Uri> returnedPhotos = data.getParcelableArrayListExtra("intent_path");

                if ((returnedPhotos.size() > 0) && ((imageUri = (returnedPhotos.get(0)).toString()) != null)) {
                    brightnessSeekBar.setProgress(0);
                    contrastSeekBar.setProgress(0);

                    loadSelectedImage();
                }
            }
        } else {
            // Only a slot that still has no bitmap becomes unset again; a slot that holds a photo
            // keeps its flag.
            if (selectedPhoto == 1 && firstImageBitmap == null) {
                firstImageUnset = true;
            } else if (selectedPhoto == 2 && secondImageBitmap == null) {
                secondImageUnset = true;
            }
        }

        // The gallery tool is unhighlighted whatever the result was.
        galleryIcon.setImageResource(R.drawable.unselectedgallery);
        galleryLabel.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onBackPressed() {
        // Every back press clears the tool highlights. Open panels close one per press in the
        // order adjust, effects, stickers, frames; only when none is open does back close the text
        // editor or leave the activity.
        updateToolHighlights(null);
        Fragment textEditor = getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);

        if (adjustPanel.getVisibility() == View.VISIBLE) {
            hidePanel(adjustPanel);
        } else if (effectsScroll.getVisibility() == View.VISIBLE) {
            hidePanel(effectsScroll);
        } else if (stickersPanel.getVisibility() == View.VISIBLE) {
            hidePanel(stickersPanel);
        } else if (framesList.getVisibility() == View.VISIBLE) {
            hidePanel(framesList);
        } else {
            if (textEditor instanceof TextEditorFragment) {
                exitTextEditor();
            } else {
                // The static reference is cleared before leaving so it no longer points at a view
                // of this activity.
                currentTextSticker = null;
                super.onBackPressed();
            }
        }
    }

    public void exitTextEditor() {
        // Sets the fullscreen window flag, then pops the text editor that showTextEditor pushed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportFragmentManager().popBackStack();
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Any tool tap takes the image sticker out of edit mode first.
        deselectActiveSticker();

        switch (v.getId()) {
            // Each case highlights its own tool and hides the other panels before acting on its
            // own panel.
            case R.id.llfilter:
                updateToolHighlights(effectsLayout);

                hidePanel(framesList);
                hidePanel(stickersPanel);
                hidePanel(adjustPanel);

                toggleToolPanel(effectsScroll, effectsLayout);
                break;

            case R.id.llbrightness:

                // Slot 1 is used only when it is selected and filled; every other case falls to
                // the second slot, and a missing second bitmap shows a toast while the other
                // panels are still hidden below.
                if (selectedPhoto == 1 && firstImageBitmap != null) {
                    brightnessSeekBar.setProgress(firstBrightness);
                    contrastSeekBar.setProgress(firstContrast);

                    toggleToolPanel(adjustPanel, brightnessLayout);
                    updateToolHighlights(adjustPanel);
                } else if (secondImageBitmap == null) {
                    Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
                } else {
                    brightnessSeekBar.setProgress(secondBrightness);
                    contrastSeekBar.setProgress(secondContrast);

                    toggleToolPanel(adjustPanel, brightnessLayout);
                    updateToolHighlights(adjustPanel);
                }
                hidePanel(framesList);
                hidePanel(stickersPanel);
                hidePanel(effectsScroll);
                break;

            case R.id.llgallery:
                updateToolHighlights(galleryLayout);
                hidePanel(framesList);
                hidePanel(stickersPanel);
                hidePanel(effectsScroll);
                hidePanel(adjustPanel);
                checkPermissionAndPickImage();
                break;

            case R.id.llsticker:
                updateToolHighlights(stickerLayout);
                hidePanel(framesList);
                hidePanel(effectsScroll);
                hidePanel(adjustPanel);
                toggleToolPanel(stickersPanel, stickerLayout);
                break;

            case R.id.llflip:

                // Mirrors left to right the bitmap now shown, which may be an effect preview, and
                // stores the result as the working copy. The original is kept, so the "none"
                // effect still shows the unflipped image. With no second bitmap the toast returns
                // before any panel or highlight changes.
                if (selectedPhoto == 1 && firstImageBitmap != null) {
                    // The cast relies on the ImageView holding a BitmapDrawable, which
                    // setImageBitmap provides.
                    Bitmap flip = ((BitmapDrawable) photoView1.getDrawable()).getBitmap();
                    flip = flipBitmap(flip, 2);

                    photoView1.setImageBitmap(flip);
                    firstImageBitmap = ((BitmapDrawable) photoView1.getDrawable()).getBitmap();
                } else if (secondImageBitmap == null) {
                    Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Bitmap flip = ((BitmapDrawable) photoView2.getDrawable()).getBitmap();
                    flip = flipBitmap(flip, 2);

                    photoView2.setImageBitmap(flip);
                    secondImageBitmap = ((BitmapDrawable) photoView2.getDrawable()).getBitmap();
                }
                hidePanel(effectsScroll);
                hidePanel(stickersPanel);
                hidePanel(adjustPanel);
                hidePanel(framesList);
                updateToolHighlights(flipLayout);
                break;

            case R.id.lltext:
                updateToolHighlights(textLayout);
                hidePanel(framesList);
                hidePanel(stickersPanel);
                hidePanel(adjustPanel);
                hidePanel(effectsScroll);

                // Opens the editor for a new text, with isEdit false.
                showTextEditor(false);
                break;

            case R.id.llframe:
                updateToolHighlights(frameLayout);
                hidePanel(effectsScroll);
                hidePanel(stickersPanel);
                hidePanel(adjustPanel);

                toggleToolPanel(framesList, frameLayout);
                break;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar becomes the action bar first, so getSupportActionBar below is not null.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Photo Frame");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        canvasLayout = (RelativeLayout) findViewById(R.id.rlMain);

        frameImage = (ImageView) findViewById(R.id.ivFrame);
        photoView1 = (ImageView) findViewById(R.id.ivPhto);
        photoView2 = (ImageView) findViewById(R.id.ivPhto2);

        frameTopLeft1 = (ImageView) findViewById(R.id.ivaad1);
        frameTopLeft2 = (ImageView) findViewById(R.id.ivadd2);
        frameTopRight1 = (ImageView) findViewById(R.id.ivaadTop1);
        frameTopRight2 = (ImageView) findViewById(R.id.ivaddTop2);
        frameBottomLeft1 = (ImageView) findViewById(R.id.ivaadBottom1);
        frameBottomLeft2 = (ImageView) findViewById(R.id.ivaddBottom2);
        frameMiddleLeft1 = (ImageView) findViewById(R.id.ivaadLeft1);
        frameMiddleLeft2 = (ImageView) findViewById(R.id.ivaadLeft2);
        frameMiddleRight1 = (ImageView) findViewById(R.id.ivaadRight1);
        frameMiddleRight2 = (ImageView) findViewById(R.id.ivaadRight2);


        effectIcon = (ImageView) findViewById(R.id.ivEffects);
        brightnessIcon = (ImageView) findViewById(R.id.ivbrightness);
        brightnessSeekBar = (SeekBar) findViewById(R.id.seekbarBrightness);
        contrastSeekBar = (SeekBar) findViewById(R.id.seekbarContast);
        textIcon = (ImageView) findViewById(R.id.ivText);
        frameIcon = (ImageView) findViewById(R.id.ivframetools);
        galleryIcon = (ImageView) findViewById(R.id.ivgallery);
        effectsLayout = (LinearLayout) findViewById(R.id.llfilter);
        textLayout = (LinearLayout) findViewById(R.id.lltext);
        stickerLayout = (LinearLayout) findViewById(R.id.llsticker);
        brightnessLayout = (LinearLayout) findViewById(R.id.llbrightness);

        flipLayout = (LinearLayout) findViewById(R.id.llflip);
        frameLayout = (LinearLayout) findViewById(R.id.llframe);
        galleryLayout = (LinearLayout) findViewById(R.id.llgallery);

        frameLabel = (TextView) findViewById(R.id.txt_frame);
        galleryLabel = (TextView) findViewById(R.id.txt_gallery);
        flipLabel = (TextView) findViewById(R.id.txt_flips);
        brightnessLabel = (TextView) findViewById(R.id.txt_brightness);
        stickerLabel = (TextView) findViewById(R.id.txt_sticker);
        textLabel = (TextView) findViewById(R.id.txt_text);
        effectsLabel = (TextView) findViewById(R.id.txt_effects);

        adjustPanel = (RelativeLayout) findViewById(R.id.llAdjust);
        effectsScroll = (HorizontalScrollView) findViewById(R.id.scrollEffects);
        stickersPanel = (LinearLayout) findViewById(R.id.ll_bottomview);

        mainProgressBar=(ProgressBar)findViewById(R.id.progressbarmain);

        Intent intent = getIntent();
        // "Drawable" holds what Glide loads as the frame, and "dir" holds the placeholder layout
        // code for the switch below.
        String drawable = intent.getStringExtra("Drawable");
        frameDirectory = intent.getStringExtra("dir");

        // The main progress bar stays visible until one of the two callbacks below hides it.
        Glide.with(EditBookDualFrameActivity.this)
                .load(drawable)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mainProgressBar.setVisibility(View.GONE);

                        // Each code selects one placeholder per photo, the one ending in 1 for the
                        // first and the one ending in 2 for the second. Example: "cb" shows
                        // frameTopLeft1 over the first photo and frameBottomLeft2 over the second.
                        // An unlisted code shows none. Returning false still lets Glide put the
                        // drawable into frameImage.
                        switch (frameDirectory) {
                            case "c":
                                frameTopLeft1.setVisibility(View.VISIBLE);
                                frameTopLeft2.setVisibility(View.VISIBLE);
                                break;
                            case "lr":
                                frameMiddleLeft1.setVisibility(View.VISIBLE);
                                frameMiddleLeft2.setVisibility(View.VISIBLE);
                                break;
                            case "rl":
                                frameMiddleRight1.setVisibility(View.VISIBLE);
                                frameMiddleRight2.setVisibility(View.VISIBLE);
                                break;
                            case "tt":
                                frameTopRight1.setVisibility(View.VISIBLE);
                                frameTopRight2.setVisibility(View.VISIBLE);
                                break;
                            case "bb":
                                frameBottomLeft1.setVisibility(View.VISIBLE);
                                frameBottomLeft2.setVisibility(View.VISIBLE);
                                break;
                            case "cb":
                                frameTopLeft1.setVisibility(View.VISIBLE);
                                frameBottomLeft2.setVisibility(View.VISIBLE);
                                break;
                            case "bc":
                                frameBottomLeft1.setVisibility(View.VISIBLE);
                                frameTopLeft2.setVisibility(View.VISIBLE);
                                break;
                            case "ct":
                                frameTopLeft1.setVisibility(View.VISIBLE);
                                frameTopRight2.setVisibility(View.VISIBLE);
                                break;
                            case "tc":
                                frameTopRight1.setVisibility(View.VISIBLE);
                                frameTopLeft2.setVisibility(View.VISIBLE);
                                break;
                            case "bt":
                                frameBottomLeft1.setVisibility(View.VISIBLE);
                                frameTopRight2.setVisibility(View.VISIBLE);
                                break;
                            case "tb":
                                frameTopRight1.setVisibility(View.VISIBLE);
                                frameBottomLeft2.setVisibility(View.VISIBLE);
                                break;
                            case "rc":
                                frameMiddleRight1.setVisibility(View.VISIBLE);
                                frameTopLeft2.setVisibility(View.VISIBLE);
                                break;
                            case "lc":
                                frameMiddleLeft1.setVisibility(View.VISIBLE);
                                frameTopLeft2.setVisibility(View.VISIBLE);
                                break;
                            case "cr":
                                frameTopLeft1.setVisibility(View.VISIBLE);
                                frameMiddleLeft2.setVisibility(View.VISIBLE);
                                break;
                            case "cl":
                                frameTopLeft1.setVisibility(View.VISIBLE);
                                frameMiddleRight2.setVisibility(View.VISIBLE);
                                break;
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The progress bar is hidden on failure too, and no placeholders are
                        // shown.
                        Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                        mainProgressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(frameImage);

        // Each photo gets its own touch listener bound to this activity.
        photoView1.setOnTouchListener(new ImageTouchListener(this));
        photoView2.setOnTouchListener(new ImageTouchListener(this));

        // The sticker strip, separate from the frame strip in framesList.
        final RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_sticker);

        stickerIcon = (ImageView) findViewById(R.id.ivSticker);
        flipIcon = (ImageView) findViewById(R.id.ivFlip);
        framesList = (RecyclerView) findViewById(R.id.mRecycleview);


        // Canvas touches take the image sticker out of edit mode through onCanvasTouch.
        canvasLayout.setOnTouchListener((view, motionEvent) -> EditBookDualFrameActivity.this.onCanvasTouch(view, motionEvent));

        // Both strips scroll horizontally, each with its own layout manager.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        framesList.setLayoutManager(mLayoutManager);

        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager1);
        mRecyclerView.setAdapter(new StickerAdapter(AppUtils.getStickerNames()));

        // Both strips share the item spacing from R.dimen.two.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.two);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        // The frame strip starts hidden and is shown by the Frame tool.
        framesList.setVisibility(View.GONE);
        framesList.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        Toast.makeText(this,"Processing...",Toast.LENGTH_SHORT).show();

        // Brightness is applied as a colour filter on the selected view, not to a bitmap, so it
        // stays on through later effect previews and is not written into the working copy.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Any value other than 1 in selectedPhoto, -1 included, updates the second slot.
                if (selectedPhoto == 1) {
                    firstBrightness = progress;
                    photoView1.setColorFilter(BrightnessColorFilters.forBrightness(progress));
                } else {
                    secondBrightness = progress;
                    photoView2.setColorFilter(BrightnessColorFilters.forBrightness(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Contrast is rendered by GPUImage from the working copy on each change; example:
                // moving the bar to 40 renders the working copy with the contrast filter at 40,
                // replacing any effect preview shown in that slot.
                if (selectedPhoto == 1) {
                    firstContrast = progress;
                    applyFilterWithIntensity(FilterTools.FilterType.CONTRAST, (float) progress, firstImageBitmap);

                } else {
                    secondContrast = progress;
                    applyFilterWithIntensity(FilterTools.FilterType.CONTRAST, (float) progress, secondImageBitmap);
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // All seven tool buttons share onClick.
        textLayout.setOnClickListener(this);
        effectsLayout.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);
        brightnessLayout.setOnClickListener(this);
        flipLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);

        // Created before any sticker can be tapped, so addImageSticker always has a list to add
        // to.
        stickerViews = new ArrayList<>();

        // Starts the live frame listener that fills the frame strip.
        loadFrames();

        bookType = "dual";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Next hides every panel and saves; home goes through onBackPressed, so it closes an open
        // panel before leaving. Every item, handled or not, returns true.
        switch (item.getItemId()) {
            case R.id.next:
                hidePanel(framesList);
                hidePanel(adjustPanel);
                hidePanel(stickersPanel);
                hidePanel(effectsScroll);

                captureAndSave();
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return true;
    }

    /**
     * Loads imageUri into the slot named by selectedPhoto, and any value other than 1 fills the
     * second photo. The load is submitted without waiting for it, since the callers run on the UI
     * thread. The bitmap reaches onImageReady through runOnUiThread. Any exception from starting
     * the load is printed and the user is not told.
     */
    public void loadSelectedImage() {

        try {

            // Glide is bound to the application context, so the load is tied to the app rather
            // than to this activity.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(imageUri)
                    .listener(new RequestListener<Bitmap>() {

                        private void onImageReady(Bitmap bitmap) {
                            // pickedBitmap keeps the latest result even when it is null, and a
                            // null result changes nothing else.
                            pickedBitmap = bitmap;

                            if (pickedBitmap != null) {

                                if (selectedPhoto == 1) {

                                    // The copy becomes both the working copy and the original; a
                                    // later flip replaces only the working copy with a new bitmap.
                                    // The view shows pickedBitmap itself.
                                    firstImageBitmap = copyBitmap(pickedBitmap);
                                    firstImageOriginal = firstImageBitmap;
                                    photoView1.setImageBitmap(pickedBitmap);

                                    // Only the first photo's five placeholders are hidden, and the
                                    // flag stays false so tapping the slot does not reopen the
                                    // picker.
                                    frameTopLeft1.setVisibility(View.GONE);
                                    frameTopRight1.setVisibility(View.GONE);
                                    frameBottomLeft1.setVisibility(View.GONE);
                                    frameMiddleLeft1.setVisibility(View.GONE);
                                    frameMiddleRight1.setVisibility(View.GONE);

                                    firstImageUnset = false;
                                } else {
                                    secondImageBitmap = copyBitmap(pickedBitmap);
                                    secondImageOriginal = secondImageBitmap;
                                    photoView2.setImageBitmap(pickedBitmap);

                                    frameTopLeft2.setVisibility(View.GONE);
                                    frameTopRight2.setVisibility(View.GONE);
                                    frameBottomLeft2.setVisibility(View.GONE);
                                    frameMiddleLeft2.setVisibility(View.GONE);
                                    frameMiddleRight2.setVisibility(View.GONE);

                                    secondImageUnset = false;
                                }
                            }
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The bitmap is handed to the UI thread before any view or field is
                            // touched.
                            runOnUiThread(() -> onImageReady(resource));
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                            return false;
                        }

                    })
                    .submit(640, 480);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows frame thumbnails; a tap loads that frame into the canvas and resets the placeholders.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<ModelFrame> frames;
        LayoutInflater inflater;

        private FrameAdapter(ArrayList<ModelFrame> frames) {
            this.frames = frames;
            if (inflater == null)
                inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each item uses R.layout.displayview, the same layout as the sticker strip.
            View view = inflater.inflate(R.layout.displayview, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final FrameViewHolder viewHolder = (FrameViewHolder) holder;
            ModelFrame frameData = frames.get(position);

            // The image is cleared and the spinner shown so a recycled holder does not show its
            // previous thumbnail while the new one loads.
            viewHolder.frameImage.setImageBitmap(null);
            viewHolder.frameProgress.setVisibility(View.VISIBLE);

            Glide.with(EditBookDualFrameActivity.this)
                    .load(frameData.getFthumburl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The spinner is hidden on success and on failure; returning false
                            // lets Glide set or clear the image as usual.
                            viewHolder.frameProgress.setVisibility(View.GONE);

                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            viewHolder.frameProgress.setVisibility(View.GONE);

                            return false;
                        }
                    })
                    .into(viewHolder.frameImage);


        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        /**
         * Keeps the clicked frame's dir code so the load listener can read it after the click has
         * returned.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {

            ImageView frameImage;
            ProgressBar frameProgress;
            String frameDir;

            private FrameViewHolder(final View view) {
                super(view);

                frameProgress = (ProgressBar) view.findViewById(R.id.progressbar);
                frameImage = (ImageView) view.findViewById(R.id.img_display);
                // Clicks go to onFrameClick, which reads the holder's adapter position at click
                // time.
                view.setOnClickListener(view1 -> FrameViewHolder.this.onFrameClick(view1));
            }

            private void onFrameClick(View view) {

                // All placeholders and both photos are hidden while the new frame loads. The
                // listener below shows the photos again and hides the progress bar, whether the
                // frame loads or fails to load.
                mainProgressBar.setVisibility(View.VISIBLE);
                frameTopRight1.setVisibility(View.GONE);
                frameTopRight2.setVisibility(View.GONE);
                frameTopLeft1.setVisibility(View.GONE);
                frameTopLeft2.setVisibility(View.GONE);
                frameBottomLeft1.setVisibility(View.GONE);
                frameBottomLeft2.setVisibility(View.GONE);
                frameMiddleLeft1.setVisibility(View.GONE);
                frameMiddleLeft2.setVisibility(View.GONE);
                frameMiddleRight1.setVisibility(View.GONE);
                frameMiddleRight2.setVisibility(View.GONE);
                photoView1.setVisibility(View.GONE);
                photoView2.setVisibility(View.GONE);

                try {
                    // A position at or past the end of frames uses the entry before it; any other
                    // position uses its own entry.
                    if (getAdapterPosition() >= frames.size()) {
                        frameUrl = frames.get(getAdapterPosition() - 1).getUrl();
                        frameDir = frames.get(getAdapterPosition() - 1).getDir();

                    } else {
                        frameUrl = frames.get(getAdapterPosition()).getUrl();
                        frameDir = frames.get(getAdapterPosition()).getDir();

                    }

                    // frameImage is qualified with the activity because the holder has its own
                    // frameImage field for the thumbnail.
                    Glide.with(EditBookDualFrameActivity.this)
                            .load(frameUrl)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    mainProgressBar.setVisibility(View.GONE);
                                    photoView1.setVisibility(View.VISIBLE);
                                    photoView2.setVisibility(View.VISIBLE);

                                    // Placeholders come back only while at least one slot is
                                    // unset, and then the whole pair for frameDir is shown, one
                                    // per photo, with the same mapping as in onCreate.
                                    if(firstImageUnset||secondImageUnset) {
                                        switch (frameDir) {
                                            case "c":
                                                frameTopLeft1.setVisibility(View.VISIBLE);
                                                frameTopLeft2.setVisibility(View.VISIBLE);
                                                break;
                                            case "lr":
                                                frameMiddleLeft1.setVisibility(View.VISIBLE);
                                                frameMiddleLeft2.setVisibility(View.VISIBLE);
                                                break;
                                            case "rl":
                                                frameMiddleRight1.setVisibility(View.VISIBLE);
                                                frameMiddleRight2.setVisibility(View.VISIBLE);

                                                break;
                                            case "tt":
                                                frameTopRight1.setVisibility(View.VISIBLE);
                                                frameTopRight2.setVisibility(View.VISIBLE);
                                                break;
                                            case "bb":
                                                frameBottomLeft1.setVisibility(View.VISIBLE);
                                                frameBottomLeft2.setVisibility(View.VISIBLE);
                                                break;
                                            case "cb":
                                                frameTopLeft1.setVisibility(View.VISIBLE);
                                                frameBottomLeft2.setVisibility(View.VISIBLE);
                                                break;
                                            case "bc":
                                                frameBottomLeft1.setVisibility(View.VISIBLE);
                                                frameTopLeft2.setVisibility(View.VISIBLE);
                                                break;
                                            case "ct":
                                                frameTopLeft1.setVisibility(View.VISIBLE);
                                                frameTopRight2.setVisibility(View.VISIBLE);
                                                break;
                                            case "tc":
                                                frameTopRight1.setVisibility(View.VISIBLE);
                                                frameTopLeft2.setVisibility(View.VISIBLE);
                                                break;
                                            case "bt":
                                                frameBottomLeft1.setVisibility(View.VISIBLE);
                                                frameTopRight2.setVisibility(View.VISIBLE);
                                                break;
                                            case "tb":
                                                frameTopRight1.setVisibility(View.VISIBLE);
                                                frameBottomLeft2.setVisibility(View.VISIBLE);
                                                break;
                                            case "rc":
                                                frameMiddleRight1.setVisibility(View.VISIBLE);
                                                frameTopLeft2.setVisibility(View.VISIBLE);
                                                break;
                                            case "lc":
                                                frameMiddleLeft1.setVisibility(View.VISIBLE);
                                                frameTopLeft2.setVisibility(View.VISIBLE);
                                                break;
                                            case "cr":
                                                frameTopLeft1.setVisibility(View.VISIBLE);
                                                frameMiddleLeft2.setVisibility(View.VISIBLE);
                                                break;
                                            case "cl":
                                                frameTopLeft1.setVisibility(View.VISIBLE);
                                                frameMiddleRight2.setVisibility(View.VISIBLE);
                                                break;
                                        }
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // On failure the photos come back, but the placeholders hidden
                                    // above stay hidden.
                                    Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                                    mainProgressBar.setVisibility(View.GONE);
                                    photoView1.setVisibility(View.VISIBLE);
                                    photoView2.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(EditBookDualFrameActivity.this.frameImage);
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    System.out.println("ArrayIndexOutOfBoundsException: "+e);
                }
                catch (Exception e)
                {
                    System.out.println("Exception: "+e);
                }

            }
        }
    }

    /**
     * Sticker strip over drawable names from AppUtils.getStickerNames; a tap adds that drawable to
     * the canvas as an image sticker.
     */
    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<String> stickerNames;

        StickerAdapter(ArrayList<String> stickers) {
            this.stickerNames = stickers;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.displayview, parent, false);
            return new StickerViewHolder(view1);
        }

        @Override
        public int getItemCount() {
            return stickerNames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof StickerViewHolder) {

                final StickerViewHolder viewHolder = (StickerViewHolder) holder;
                // Resolves the name to a resource id at bind time; an unknown name gives 0.
                int drawableResourceId = EditBookDualFrameActivity.this.getResources().getIdentifier(EditBookDualFrameActivity.this.getPackageName()
                        + ":drawable/" + stickerNames.get(position), null, null);

                // The spinner is hidden on both success and failure.
                Glide.with(EditBookDualFrameActivity.this)
                        .load(drawableResourceId)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                viewHolder.stickerProgress.setVisibility(View.GONE);
                                return false;
                            }
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                viewHolder.stickerProgress.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(viewHolder.stickerImage);


            }

        }

        class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView stickerImage;

            ProgressBar stickerProgress;

            StickerViewHolder(View view) {
                super(view);
                this.stickerImage = (ImageView) view.findViewById(R.id.img_display);

                this.stickerProgress = (ProgressBar) view.findViewById(R.id.progressbar);
                // Only taps on the image itself add a sticker, not taps elsewhere in the item.
                this.stickerImage.setOnClickListener(v -> StickerViewHolder.this.onStickerClick(v));
            }

            private void onStickerClick(View view) {
                // Looks the name up again and passes a null bitmap, so addImageSticker takes the
                // resource id path.
                addImageSticker(EditBookDualFrameActivity.this.getDrawableId(stickerNames.get(getAdapterPosition())), null);
            }

        }
    }

}
