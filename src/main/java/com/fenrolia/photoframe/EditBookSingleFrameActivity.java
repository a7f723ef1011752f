/*
 * Runs a single-photo frame editor. The photo named by the "imageUri" extra is shown in photoImage
 * beneath the frame from the "Drawable" extra. The user can swap frames listed from Firebase, flip
 * the photo, apply GPUImage effects and brightness or contrast, and add stickers and text stickers
 * as children of mainLayout. Each bottom tab goes through onClick, which deselects stickers,
 * highlights that tab, hides the other panels and toggles its own. The "next" menu item renders
 * mainLayout into a bitmap, and SaveFrameTask stores it off the UI thread. After an interstitial,
 * EditFrameActivity opens.
 */
package com.fenrolia.photoframe;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.android.gms.ads.AdError;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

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

public class EditBookSingleFrameActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The text sticker most recently added, or cleared to null. It is static, so it stays set
     * across instances until removeTextView runs or back leaves the screen.
     */
    public static TextStickerView currentTextView;
    /**
     * Replaced on each effect click by buttonClicked and dismissed one second later by
     * dismissProgress.
     */
    ProgressDialog progressDialog;
    private ImageView frameImage, adjustIcon, effectIcon, stickerIcon, frameIcon,
            galleryIcon, flipIcon, textIcon;
    ImageView photoImage;
    private LinearLayout filterLayout, textLayout, stickerLayout, brightnessLayout,
            flipLayout, frameLayout, galleryLayout, bottomView;
    private TextView frameLabel, galleryLabel, flipLabel, brightnessLabel,
            stickerLabel, textLabel, effectLabel;
    private RelativeLayout mainLayout, adjustLayout;
    /**
     * originalBitmap holds the photo as Glide delivered it. workingBitmap is the source that
     * effects and contrast read and that flip replaces. effectBaseBitmap is the first working
     * copy, which the "none" effect shows again, so choosing it after a flip shows the unflipped
     * photo. A null workingBitmap is how the screen tells that no photo has loaded yet.
     */
    private Bitmap originalBitmap, workingBitmap, effectBaseBitmap;
    private SeekBar brightnessBar, contrastBar;
    private HorizontalScrollView effectsScroll;
    ProgressBar loadingBar;
    /**
     * Stacking order of the added stickers: onTop moves a sticker to the end, and delete removes
     * it.
     */
    private ArrayList<View> stickerViews;
    private RecyclerView frameList;
    /**
     * imageUri is the photo source passed to Glide in loadImage. frameUrl is the full-size frame
     * URL picked from the frame list.
     */
    private String imageUri,frameUrl;
    /**
     * Last slider positions, written by the seek bar listeners. They are put back on the bars when
     * the adjust panel reopens or restoreSeekBars runs.
     */
    int brightnessValue, contrastValue;
    public StickerView currentStickerView;
    /**
     * Replaced, not cleared, by each Firebase snapshot. The adapter built in setupFrameAdapter
     * holds the same list instance.
     */
    private ArrayList<ModelFrame> frames;
    /**
     * Text settings staged for the text editor by setTextProperties and read back through
     * getTextColor, getBackTextColor, getTypeface and getTextString.
     */
    int backTextColor,textColor;
    String text;
    Typeface typeface;

    /**
     * Type 1 flips top to bottom (y scaled by -1), and type 2 mirrors left to right (x scaled by
     * -1). Any other type returns null without touching the source. The result is a new bitmap of
     * the same size, drawn with filtering.
     */
    public static Bitmap flipBitmap(Bitmap source, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Looks the name up as a drawable in this app's package. getIdentifier returns 0 when no such
     * drawable exists, for example for a misspelt sticker name.
     */
    private int getDrawableId(String stickerName) {
        return getResources().getIdentifier(getPackageName() + ":drawable/" + stickerName, null, null);
    }

    /**
     * The view starts one parent width to the right (fromX 1) and slides to its laid-out place
     * (toX 0) over 500 ms, speeding up as it goes. The vertical position is unchanged.
     */
    private Animation createSlideInAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Only valid after buttonClicked has created progressDialog; buttonClicked posts this call
     * with a one-second delay.
     */
    private void dismissProgress() {
        progressDialog.dismiss();
    }

    /**
     * A touch that reaches mainLayout itself takes the current sticker out of edit mode. Returning
     * false lets the layout's own touch handling still run.
     */
    private boolean onMainLayoutTouch(View view, MotionEvent event) {
        deselectSticker();
        return false;
    }

    /**
     * Clears every tab highlight before leaving. This activity is not finished, so back from the
     * next screen returns here.
     */
    private void openNextActivity() {
        highlightTab(null);
        startActivity(new Intent(EditBookSingleFrameActivity.this, EditFrameActivity.class));
    }

    /**
     * Called before showTextEditor(true) so the editor can open with the selected text's color,
     * background, typeface and text.
     */
    private void setTextProperties(int textColor, int backTextColor, Typeface typeface, String text) {
        this.textColor = textColor;
        this.text = text;
        this.typeface = typeface;
        this.backTextColor = backTextColor;
    }

    /**
     * If the panel is hidden, it slides in and is shown. Otherwise it slides out, is hidden, and
     * the tab icon given in view1 returns to its unselected image with a white label. Only the
     * adjust, effect, sticker and frame icons are reset this way; any other view1 only hides the
     * panel. Opening changes no icons, because the callers highlight the tab first.
     */
    private void toggleOptionPanel(View view, View view1) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(createSlideOutAnimation());
            view.setVisibility(View.GONE);
            if (view1 == adjustIcon) {
                adjustIcon.setImageResource(R.drawable.unselectedadjust);
                brightnessLabel.setTextColor(getResources().getColor(R.color.white));
                return;
            } else if (view1 == effectIcon) {
                effectIcon.setImageResource(R.drawable.unselectedeffect);
                effectLabel.setTextColor(getResources().getColor(R.color.white));
                return;
            } else if (view1 == stickerIcon) {
                stickerIcon.setImageResource(R.drawable.unselectedsticker);
                stickerLabel.setTextColor(getResources().getColor(R.color.white));
                return;
            } else if (view1 == frameIcon) {
                frameIcon.setImageResource(R.drawable.unselectedframe);
                frameLabel.setTextColor(getResources().getColor(R.color.white));
                return;
            } else {
                return;
            }
        }
        view.startAnimation(createSlideInAnimation());
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the FishBun album for exactly one image, with the camera off. The chosen URI comes
     * back to onActivityResult under FishBun.FISHBUN_REQUEST_CODE.
     */
    private void openImagePicker() {
        FishBun.with(this).setImageAdapter(new GlideAdapter()).setIsUseDetailView(false).setMaxCount(1).setMinCount(1).setPickerSpanCount(4).setActionBarColor(
                ContextCompat.getColor(getApplicationContext(), R.color.colorAccent),
                ContextCompat.getColor(getApplicationContext(), R.color.colorAccent),
                false).setActionBarTitleColor(Color.parseColor("#ffffff")).setAlbumSpanCount(2, 4).setButtonInAlbumActivity(false).setCamera(false).setReachLimitAutomaticClose(false).setAllViewTitle("All").setActionBarTitle("Image Library").textOnImagesSelectionLimitReached("Do not select more then one").textOnNothingSelected("Nothing Selected").startAlbum();
    }

    /**
     * isEdit is handed to TextEditorFragment.newInstance. openTextEditorForSelected passes
     * true when it edits the selected text, and the text tab passes false for new text. The
     * fragment is added to the back stack under its class name.
     */
    private void showTextEditor(boolean isEdit) {
        // The fragment is added on top of fl_texteditorfragment rather than replacing it.
        // onBackPressed finds it there by id, and enterFullscreen's popBackStack removes it.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_texteditorfragment, TextEditorFragment.newInstance(isEdit)).addToBackStack(TextEditorFragment.class.getName()).commit();
    }

    /**
     * Mirror of createSlideInAnimation: the view moves from its place to one parent width right in
     * 500 ms. Callers set the view GONE right after starting it.
     */
    private Animation createSlideOutAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Below API 29 the picker opens only if storage permission is already held; without it the
     * helper asks for it instead. From API 29 on the helper checks the permission itself. When
     * the helper intercepts the pick, the picker does not open and pickerOpened stays false.
     */
    private void checkPermissionAndPickImage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (hasStoragePermission()) {
                BookDualApplication.pickerOpened = false;
                if (AppUtils.pickerHelper(this).interceptPick(this)) {
                    return;
                }
                BookDualApplication.pickerOpened = true;
            } else if (AppUtils.pickerHelper(this).interceptPick(this)) {
                return;
            }
        } else {
            BookDualApplication.pickerOpened = false;
            if (AppUtils.pickerHelper(this).interceptPick(this)) {
                return;
            }
            BookDualApplication.pickerOpened = true;
        }
        openImagePicker();
    }

    /**
     * Unlike toggleOptionPanel, this never shows the view and leaves icons alone. A panel that is
     * already hidden gets no animation.
     */
    private void hidePanel(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(createSlideOutAnimation());
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the selected text sticker to drop its selection, passing itself. Nothing happens when
     * currentTextView is null.
     */
    private void clearTextSelection() {
        TextStickerView textView = currentTextView;
        if (textView != null) {
            textView.deselect(textView);
        }
    }

    /**
     * Reverses in place, so the caller's list itself is changed.
     */
    private void reverseList(List<ModelFrame> list) {
        Collections.reverse(list);
    }

    /**
     * Only the preview changes. workingBitmap stays as it was, so the next effect or contrast step
     * starts from it again and effects do not stack.
     */
    private void setPreviewBitmap(Bitmap bitmap) {
        photoImage.setImageBitmap(bitmap);
    }

    /**
     * Writes the rendered frame off the UI thread, using only the first bitmap passed. Earlier
     * images are cleared first, then the bitmap is saved under the name "FrameFinal" in
     * BookDualApplication. Any exception, including one from clearImages, yields false.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveFrameTask extends AsyncTask<Bitmap, Void, Boolean> {
        private SaveFrameTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Bitmap... bitmapsArr) {
            try {
                BookDualApplication.getInstance().clearImages();
                BookDualApplication.getInstance().saveImage("FrameFinal", bitmapsArr[0]);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * A failed save stops here with a toast. Otherwise the interstitial is shown, and the next
         * screen opens once it is closed, failed or not shown; only onFinished marks it shown.
         */
        @Override
        protected void onPostExecute(Boolean bool) {
            if (!bool) {
                Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
                return;
            }
            AdManager.getInstance().showInterstitial(EditBookSingleFrameActivity.this, new AdManager.AdCallback() {
                @Override
                public void onLoading() {
                    AppUtils.showLoading(EditBookSingleFrameActivity.this, 3);
                }

                @Override
                public void onFailed(AdError error) {
                    AppUtils.hideLoading();
                    openNextActivity();
                }

                @Override
                public void onFinished() {
                    AppUtils.hideLoading();
                    BookDualApplication.adShown = true;
                    openNextActivity();
                }

                @Override
                public void onNotShown() {
                    AppUtils.hideLoading();
                    openNextActivity();
                }
            }, true, true);
        }
    }

    /**
     * Deselects the sticker and text first, so they are drawn without their selection state. The
     * drawing cache supplies the layout's current pixel size, which resizeMainLayout pins as
     * explicit width and height. mainLayout is then drawn into an ARGB_8888 bitmap of that size,
     * which SaveFrameTask stores. An exception while building or drawing is printed, and nothing
     * is saved.
     */
    private void saveFrame() {
        deselectSticker();
        clearTextSelection();
        mainLayout.setDrawingCacheEnabled(true);
        Bitmap drawingCache = mainLayout.getDrawingCache();
        // Example: a 1080 by 1350 cache makes the layout params 1080 by 1350, centered, and
        // records that size with setFrameSize. The bitmap below is then created 1080 by 1350.
        resizeMainLayout(drawingCache.getWidth(), drawingCache.getHeight());
        // Only a hint to the VM before the large allocation.
        System.gc();
        try {
            Bitmap bitmapCreateBitmap = Bitmap.createBitmap(mainLayout.getLayoutParams().width, mainLayout.getLayoutParams().height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapCreateBitmap);
            // layout() re-runs with the current left, top, right and bottom, so the children are
            // positioned before draw.
            mainLayout.layout(mainLayout.getLeft(), mainLayout.getTop(), mainLayout.getRight(), mainLayout.getBottom());
            mainLayout.draw(canvas);
            new SaveFrameTask().execute(bitmapCreateBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets all seven tab icons to their unselected images and all seven labels to white. The tab
     * matching view then gets its selected icon and a yellow label. A null view, or one not among
     * the seven, leaves every tab unselected. The brightness tab is matched through adjustLayout,
     * which is what onClick passes for it, not through brightnessLayout.
     */
    private void highlightTab(View view) {
        adjustIcon.setImageResource(R.drawable.unselectedadjust);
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
        effectLabel.setTextColor(getResources().getColor(R.color.white));

        if (view != null) {
            TextView label;
            if (view == flipLayout) {
                flipIcon.setImageResource(R.drawable.selectedflip);
                label = flipLabel;
            } else if (view == adjustLayout) {
                adjustIcon.setImageResource(R.drawable.selectedadjust);
                label = brightnessLabel;
            } else if (view == filterLayout) {
                effectIcon.setImageResource(R.drawable.selectedeffect);
                label = effectLabel;
            } else if (view == stickerLayout) {
                stickerIcon.setImageResource(R.drawable.selectedsticker);
                label = stickerLabel;
            } else if (view == frameLayout) {
                frameIcon.setImageResource(R.drawable.selectedframe);
                label = frameLabel;
            } else if (view == galleryLayout) {
                galleryIcon.setImageResource(R.drawable.selectedgallery);
                label = galleryLabel;
            } else if (view == textLayout) {
                textIcon.setImageResource(R.drawable.selectedtext);
                label = textLabel;
            } else {
                return;
            }
            label.setTextColor(getResources().getColor(R.color.yellow));
        }
    }

    /**
     * Only one sticker is in edit mode at a time: the previous one leaves it, then the new one
     * enters it. stickerView must not be null.
     */
    private void setCurrentSticker(StickerView stickerView) {
        StickerView stickerView2 = currentStickerView;
        if (stickerView2 != null) {
            stickerView2.setInEdit(false);
        }
        currentStickerView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Builds a new adapter over frames each time the Firebase listener delivers data, so the list
     * shows the latest snapshot.
     */
    private void setupFrameAdapter() {
        FrameAdapter frameAdapter = new FrameAdapter(frames);
        frameList.setAdapter(frameAdapter);
    }

    /**
     * Adds CENTER_IN_PARENT and a fixed pixel width and height to mainLayout's params, and tells
     * BookDualApplication the frame size. The cast requires mainLayout's parent to be a
     * RelativeLayout.
     */
    private void resizeMainLayout(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.width = width;
        layoutParams.height = height;
        BookDualApplication.getInstance().setFrameSize(width, height);
        mainLayout.setLayoutParams(layoutParams);
        mainLayout.requestLayout();
    }

    /**
     * A null bitmap means the sticker comes from resourceId; otherwise resourceId is ignored. The
     * new sticker is added over mainLayout, appended to stickerViews and made the one in edit
     * mode.
     */
    private void addStickerView(int resourceId, Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        if (bitmap == null) {
            stickerView.setImageResource(resourceId);
        } else {
            stickerView.setBitmap(bitmap);
        }
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onTop(StickerView stickerView2) {
                // Moves the touched sticker to the end of stickerViews unless it is already last.
                // Example: with [A, B, C], onTop(A) gives [B, C, A], and onTop(C) changes nothing.
                int indexOf = EditBookSingleFrameActivity.this.stickerViews.indexOf(stickerView2);
                if (indexOf == EditBookSingleFrameActivity.this.stickerViews.size() - 1) {
                    return;
                }
                StickerView remove = (StickerView) EditBookSingleFrameActivity.this.stickerViews.remove(indexOf);
                EditBookSingleFrameActivity.this.stickerViews.add(EditBookSingleFrameActivity.this.stickerViews.size(), remove);
            }

            @Override
            public void onDeleteClick() {
                // Removes the sticker from both the list and the layout. currentStickerView is not
                // changed here.
                EditBookSingleFrameActivity.this.stickerViews.remove(stickerView);
                EditBookSingleFrameActivity.this.mainLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView2) {
                // Relies on currentStickerView being non-null, which addStickerView sets before
                // any sticker can call back.
                EditBookSingleFrameActivity.this.currentStickerView.setInEdit(false);
                EditBookSingleFrameActivity.this.currentStickerView = stickerView2;
                stickerView2.setInEdit(true);
            }
        });
        // Each sticker view covers the whole layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(stickerView, layoutParams);
        stickerViews.add(stickerView);
        setCurrentSticker(stickerView);
    }

    private boolean hasStoragePermission() {
        return AppUtils.pickerHelper(this).hasStoragePermission();
    }

    public static Bitmap copyBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, 1.0f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public int getBackTextColor() {
        return backTextColor;
    }

    public  int getTextColor() {
        return textColor;
    }

    public String getTextString() {
        return text;
    }


    /**
     * Lists frame thumbnails from the Firebase frames. Tapping one loads its full image into the
     * activity's frameImage, hiding the photo while it loads.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<ModelFrame> frames;
        LayoutInflater inflater;

        class FrameViewHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;
            ImageView frameImage;

            private FrameViewHolder(View view) {
                super(view);
                progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
                frameImage = (ImageView) view.findViewById(R.id.img_display);
                view.setOnClickListener(v -> onViewClick(v));
            }

            private void onViewClick(View view) {
                // A position at or past the end falls back to the item before it. Example: with 5
                // frames, position 5 reads frames[4], while positions 0 to 4 read their own item.
                if (getAdapterPosition() >= FrameAdapter.this.frames.size()) {
                    getActivity().frameUrl = (FrameAdapter.this.frames.get(getAdapterPosition() - 1)).getUrl();
                } else {
                    getActivity().frameUrl = (FrameAdapter.this.frames.get(getAdapterPosition())).getUrl();
                }
                // The loading bar stays on and the photo hidden until FrameLoadListener reverses
                // both, whether the frame loads or fails.
                loadingBar.setVisibility(View.VISIBLE);
                photoImage.setVisibility(View.GONE);
                // The Glide call reads frameUrl, the field set just above.
                Glide.with(EditBookSingleFrameActivity.this).load(frameUrl).listener(new FrameLoadListener(FrameViewHolder.this)).into(EditBookSingleFrameActivity.this.frameImage);
            }

            /**
             * Lets FrameLoadListener reach the adapter, and through it the activity.
             */
            FrameAdapter getAdapter() {
                return FrameAdapter.this;
            }
        }

        /**
         * inflater is always null at this point, so the application context's inflater is always
         * fetched here.
         */
        private FrameAdapter(ArrayList<ModelFrame> arrayList) {
            frames = arrayList;
            if (inflater == null) {
                inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        /**
         * Clears the recycled image and shows the row's spinner before the thumbnail load. Both
         * listener methods only hide the spinner and return false, so Glide still puts the
         * thumbnail, or its failure state, into the view.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
            ModelFrame frame = frames.get(position);
            frameViewHolder.frameImage.setImageBitmap(null);
            frameViewHolder.progressBar.setVisibility(View.VISIBLE);
            Glide.with(EditBookSingleFrameActivity.this).load(frame.getFthumburl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
                    frameViewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException glideException, Object obj, Target<Drawable> target, boolean z) {
                    frameViewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(frameViewHolder.frameImage);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = inflater.inflate(R.layout.displayview, viewGroup, false);
            return new FrameViewHolder(inflate);
        }

        /**
         * Gives code outside this class, such as FrameLoadListener, access to the activity's
         * views.
         */
        final EditBookSingleFrameActivity getActivity() {
            return EditBookSingleFrameActivity.this;
        }
    }

    /**
     * Shows the sticker drawables named by the list. Each name is resolved to a drawable id in
     * this app's package, and tapping one adds it as a new StickerView.
     */
    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> stickerNames;

        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView stickerImage;
            ProgressBar stickerProgress;

            StickerViewHolder(View view) {
                super(view);
                stickerImage = (ImageView) view.findViewById(R.id.img_display);
                stickerProgress = (ProgressBar) view.findViewById(R.id.progressbar);
                stickerImage.setOnClickListener(v -> onViewClick(v));
            }

            private void onViewClick(View view) {
                // A null bitmap makes addStickerView build the sticker from the resolved id.
                addStickerView(getDrawableId(stickerNames.get(getAdapterPosition())), null);
            }
        }

        StickerAdapter(ArrayList<String> arrayList) {
            stickerNames = arrayList;
        }

        @Override
        public int getItemCount() {
            return stickerNames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof StickerViewHolder) {
                final StickerViewHolder stcikerViewHolder = (StickerViewHolder) holder;
                // Glide loads the resource id. An unknown name resolves to 0, the load fails, and
                // only the spinner is hidden.
                Glide.with(EditBookSingleFrameActivity.this).load(EditBookSingleFrameActivity.this.getResources().getIdentifier(EditBookSingleFrameActivity.this.getPackageName() + ":drawable/" + stickerNames.get(position), null, null)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object obj, Target<Drawable> target, boolean z) {
                        stcikerViewHolder.stickerProgress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
                        stcikerViewHolder.stickerProgress.setVisibility(View.GONE);
                        return false;
                    }
                }).into(stcikerViewHolder.stickerImage);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.displayview, viewGroup, false));
        }
    }





    /**
     * addValueEventListener keeps listening, so each change under AppUtils.framesPath rebuilds
     * frames and the adapter. Children arrive in key order, and a cancelled read is ignored.
     */
    public void loadFramesFromFirebase() {
        FirebaseDatabase.getInstance().getReference().child(AppUtils.framesPath).orderByKey().addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A fresh list for each snapshot, so no frame is listed twice after an update.
                frames = new ArrayList<>();
                ArrayList arrayList = new ArrayList();
                for (DataSnapshot child : snapshot.getChildren()) {
                    // Firebase maps each child's fields onto a ModelFrame.
                    arrayList.add(child.getValue(ModelFrame.class));
                }
                // The order is reversed so the last child in the snapshot comes first. No children
                // give an empty list.
                if (arrayList.size() > 0) {
                    // Example: children with keys a, b and c arrive in that order and are listed
                    // c, b, a.
                    EditBookSingleFrameActivity.this.reverseList(arrayList);
                    frames.addAll(arrayList);
                }
                EditBookSingleFrameActivity.this.setupFrameAdapter();
            }
        });
    }




    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Removes the selected text sticker from mainLayout and clears the selection. Does nothing
     * when none is selected.
     */
    public void removeTextView() {
        TextStickerView textView = currentTextView;
        if (textView != null) {
            mainLayout.removeView(textView);
            currentTextView = null;
        }
    }



    /**
     * Adds the fullscreen window flag and pops the top back-stack entry, which closes the text
     * editor fragment when it is on top. onBackPressed calls this in that case.
     */
    public void enterFullscreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportFragmentManager().popBackStack();
    }
    /**
     * Submits the load without waiting for it, since the callers run on the UI thread. Failures
     * are shown in a toast and exceptions logged. The listener posts to the UI thread before it
     * touches the views. The size is limited to 640x480.
     */
    public void loadImage() {
        try {
            Glide.with(getApplicationContext()).asBitmap().load(imageUri).listener(new RequestListener<Bitmap>() {
                // The preview shows originalBitmap. workingBitmap and effectBaseBitmap both get
                // the copyBitmap result, so a new photo also drops any earlier flip from the
                // working source.
                private void applyLoadedBitmap(Bitmap bitmap) {
                    originalBitmap = bitmap;
                    if (originalBitmap != null) {
                        workingBitmap = copyBitmap(originalBitmap);
                        effectBaseBitmap = workingBitmap;
                        photoImage.setImageBitmap(originalBitmap);
                    }
                }

                @Override
                public boolean onLoadFailed(GlideException glideException, Object obj, Target<Bitmap> target, boolean z) {
                    // Returning false lets Glide carry on with its own failure handling. The
                    // previous bitmaps stay in place.
                    Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object obj, Target<Bitmap> target, DataSource dataSource, boolean z) {
                    runOnUiThread(() -> { applyLoadedBitmap(bitmap); });
                    return false;
                }

            }).submit(640, 480);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sticker stays current but leaves edit mode.
     */
    public void deselectSticker() {
        StickerView stickerView = currentStickerView;
        if (stickerView != null) {
            stickerView.setInEdit(false);
        }
    }

    /**
     * Copies the selected text sticker's color, background, typeface and text into the staged
     * fields, then opens the editor in edit mode. Without a selection nothing opens.
     */
    public void openTextEditorForSelected() {
        TextStickerView textView = currentTextView;
        if (textView != null) {
            setTextProperties(textView.getTextColor(), currentTextView.getBackTextColor(), currentTextView.getTypeFace(), currentTextView.getText());
            showTextEditor(true);
        }
    }

    /**
     * Maps the clicked view's id to an effect. With no photo, only a toast appears. Otherwise a
     * new progress dialog is shown, the effect is computed synchronously from workingBitmap, and
     * dismissal is posted one second later. effect_none shows effectBaseBitmap instead of
     * filtering.
     */
    public void buttonClicked(View view) {
        if (workingBitmap != null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Applying Effect");
            progressDialog.show();
            if (view.getId() == R.id.effect_none) {
                setPreviewBitmap(effectBaseBitmap);
            } else {
                FilterTools.FilterType effectType = null;
                if (view.getId() == R.id.e_amatorka) {
                    effectType = FilterTools.FilterType.LOOKUP_AMATORKA;
                } else if (view.getId() == R.id.e_colorbalance) {
                    effectType = FilterTools.FilterType.COLOR_BALANCE;
                } else if (view.getId() == R.id.e_contrast) {
                    effectType = FilterTools.FilterType.CONTRAST;
                } else if (view.getId() == R.id.e_emboss) {
                    effectType = FilterTools.FilterType.EMBOSS;
                } else if (view.getId() == R.id.e_exposure) {
                    effectType = FilterTools.FilterType.EXPOSURE;
                } else if (view.getId() == R.id.e_falsecolor) {
                    effectType = FilterTools.FilterType.FALSE_COLOR;
                } else if (view.getId() == R.id.e_gamma) {
                    effectType = FilterTools.FilterType.GAMMA;
                } else if (view.getId() == R.id.e_haze) {
                    effectType = FilterTools.FilterType.HAZE;
                } else if (view.getId() == R.id.e_hightlightshadow) {
                    // Some ids map to differently named types: e_hightlightshadow uses
                    // LEVELS_FILTER_MIN, and e_vintage uses VIGNETTE.
                    effectType = FilterTools.FilterType.LEVELS_FILTER_MIN;
                } else if (view.getId() == R.id.e_hue) {
                    effectType = FilterTools.FilterType.HUE;
                } else if (view.getId() == R.id.e_kuwahra) {
                    effectType = FilterTools.FilterType.KUWAHARA;
                } else if (view.getId() == R.id.e_monochrome) {
                    effectType = FilterTools.FilterType.MONOCHROME;
                } else if (view.getId() == R.id.e_posterize) {
                    effectType = FilterTools.FilterType.POSTERIZE;
                } else if (view.getId() == R.id.e_saturation) {
                    effectType = FilterTools.FilterType.SATURATION;
                } else if (view.getId() == R.id.e_sepia) {
                    effectType = FilterTools.FilterType.SEPIA;
                } else if (view.getId() == R.id.e_sharpness) {
                    effectType = FilterTools.FilterType.SHARPEN;
                } else if (view.getId() == R.id.e_tonecurve) {
                    effectType = FilterTools.FilterType.TONE_CURVE;
                } else if (view.getId() == R.id.e_vintage) {
                    effectType = FilterTools.FilterType.VIGNETTE;
                }
                // An unknown button applies no effect
                if (effectType != null) {
                    applyEffect(effectType);
                }
            }
            // The delay is fixed, whatever the effect costs. new Handler() binds to the calling
            // thread's looper.
            new Handler().postDelayed(this::dismissProgress, 1000L);
        } else {
            Toast.makeText(getApplicationContext(), "Set image first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies edits to the selected text sticker. Text color and background are always set; the
     * typeface only when it is non-null; the text only when color is non-zero, so a color of 0
     * keeps the old text. With no selection nothing changes.
     */
    public void updateTextView(int color, int backColor, Typeface typeface, String text) {
        TextStickerView textView = currentTextView;
        if (textView != null) {
            textView.setTextColor(color);
            if (typeface != null) {
                currentTextView.setTypefaceN(typeface);
            }
            currentTextView.setBackTextColor(backColor);
            if (color != 0) {
                currentTextView.setText(text);
            }
        }
    }

    /**
     * Only RESULT_OK results are handled, by two routes. The picker helper's callback loads the
     * file only for request code 34962, and the FishBun album branch is below. On either route a
     * new photo resets sliders and goes through loadImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            AppUtils.pickerHelper(this).handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                public void onMediaFilesPicked(MediaFile[] files, MediaSource source) {
                    if (files.length > 0) {
                        if (requestCode == 34962) {
                            imageUri = Uri.fromFile(files[0].getFile()).toString();
                            if (imageUri != null) {
                                // setProgress(0) fires the seek bar listeners when the value
                                // changes. brightnessValue and contrastValue then return to 0, and
                                // the color filter and contrast are recomputed on the old
                                // workingBitmap before loadImage replaces it.
                                brightnessBar.setProgress(0);
                                contrastBar.setProgress(0);
                                loadImage();
                            }
                        }

                    } else {
                        Toast.makeText(EditBookSingleFrameActivity.this, R.string.image_not_found, Toast.LENGTH_SHORT).show();
                    }
                }

                public void onCanceled(MediaSource source) {
                }

                public void onImagePickerError(Throwable th, MediaSource source) {
                    th.printStackTrace();
                }
            });

            // The album's request code reads the path list from the "intent_path" extra.
            if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == RESULT_OK) {
                ArrayList<Uri> parcelableArrayListExtra = data.getParcelableArrayListExtra("intent_path");
                if (parcelableArrayListExtra.size() > 0) {
                    imageUri = parcelableArrayListExtra.get(0).toString();
                    if (imageUri != null) {
                        // Only brightness is reset on this route; contrastBar keeps its position.
                        brightnessBar.setProgress(0);
                        // Glide shows the picked image at once. loadImage then replaces it with
                        // the decoded bitmap and resets the working copies.
                        Glide.with(this).load(imageUri).into(photoImage);
                        loadImage();
                    }
                }
            }
        }
        // Runs for every result, whatever its code. The gallery icon returns to unselected, while
        // its label is left as it is.
        galleryIcon.setImageResource(R.drawable.unselectedgallery);
    }

    /**
     * Each back press undoes one layer. The first visible panel among adjust, effects, stickers
     * and frames is hidden; otherwise an open text editor is closed through enterFullscreen. Only
     * then does the screen close, clearing the static currentTextView. Tab highlights are cleared
     * on every press.
     */
    @Override
    public void onBackPressed() {
        highlightTab(null);
        Fragment textEditor = getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
        if (adjustLayout.getVisibility() == View.VISIBLE) {
            hidePanel(adjustLayout);
        } else if (effectsScroll.getVisibility() == View.VISIBLE) {
            hidePanel(effectsScroll);
        } else if (bottomView.getVisibility() == View.VISIBLE) {
            hidePanel(bottomView);
        } else if (frameList.getVisibility() == View.VISIBLE) {
            hidePanel(frameList);
        } else if (textEditor instanceof TextEditorFragment) {
            enterFullscreen();
        } else {
            currentTextView = null;
            super.onBackPressed();
        }
    }

    /**
     * Every tab first takes stickers out of edit mode. Brightness and flip need a loaded photo;
     * without one they break out of the switch to the "Set Image First" toast. The other tabs
     * return before that toast, and unknown ids do nothing.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        deselectSticker();
        switch(view.getId()) {
            case R.id.llfilter:
                highlightTab(filterLayout);
                hidePanel(frameList);
                hidePanel(bottomView);
                hidePanel(adjustLayout);
                toggleOptionPanel(effectsScroll, effectIcon);
                return;
            case R.id.llbrightness:
                if (workingBitmap != null) {
                    highlightTab(adjustLayout);
                    hidePanel(frameList);
                    hidePanel(bottomView);
                    hidePanel(effectsScroll);
                    toggleOptionPanel(adjustLayout, adjustIcon);
                    // Puts the stored values back on the bars. setProgress fires the listeners
                    // only when the value differs, so an unchanged value recomputes nothing.
                    brightnessBar.setProgress(brightnessValue);
                    contrastBar.setProgress(contrastValue);
                    return;
                }
                break;
            case R.id.llflip:
                if (workingBitmap != null) {
                    // Mirrors whatever the preview shows, effect or contrast included, and makes
                    // that the new workingBitmap, so later effects build on the flipped, filtered
                    // image. photoImage must hold a BitmapDrawable for the casts. Two flips
                    // restore the orientation.
                    photoImage.setImageBitmap(flipBitmap(((BitmapDrawable) photoImage.getDrawable()).getBitmap(), 2));
                    workingBitmap = ((BitmapDrawable) photoImage.getDrawable()).getBitmap();
                    hidePanel(effectsScroll);
                    hidePanel(bottomView);
                    hidePanel(adjustLayout);
                    hidePanel(frameList);
                    highlightTab(flipLayout);
                    return;
                }
                break;

            case R.id.llframe:
                highlightTab(frameLayout);
                hidePanel(effectsScroll);
                hidePanel(bottomView);
                hidePanel(adjustLayout);
                toggleOptionPanel(frameList, frameIcon);
                return;
            case R.id.llgallery:
                highlightTab(galleryLayout);
                hidePanel(frameList);
                hidePanel(bottomView);
                hidePanel(effectsScroll);
                hidePanel(adjustLayout);
                // Gallery has no panel of its own; it goes straight to the permission check and
                // picker.
                checkPermissionAndPickImage();
                return;
            case R.id.llsticker:
                highlightTab(stickerLayout);
                hidePanel(frameList);
                hidePanel(effectsScroll);
                hidePanel(adjustLayout);
                toggleOptionPanel(bottomView, stickerIcon);
                return;
            case R.id.lltext:
                highlightTab(textLayout);
                hidePanel(frameList);
                hidePanel(bottomView);
                hidePanel(adjustLayout);
                hidePanel(effectsScroll);
                // New text: the editor opens with isEdit false.
                showTextEditor(false);
                return;
            default:
                return;
        }
        Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds the views and listeners, then starts the photo load, the frame drawable load and the
     * Firebase frame list. The frame list starts hidden.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Photo Frame");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
        frameImage = (ImageView)  findViewById(R.id.ivFrame);
        photoImage = (ImageView)  findViewById(R.id.ivSinglePhto);
        effectIcon = (ImageView) findViewById(R.id.ivEffects);
        adjustIcon = (ImageView) findViewById(R.id.ivbrightness);
        brightnessBar = (SeekBar)  findViewById(R.id.seekbarBrightness);
        contrastBar = (SeekBar)  findViewById(R.id.seekbarContast);
        textIcon = (ImageView)  findViewById(R.id.ivText);
        frameIcon = (ImageView) findViewById(R.id.ivframetools);
        galleryIcon = (ImageView) findViewById(R.id.ivgallery);
        effectsScroll = (HorizontalScrollView)  findViewById(R.id.scrollEffects);
        bottomView = (LinearLayout)  findViewById(R.id.ll_bottomview);
        loadingBar = (ProgressBar) findViewById(R.id.progressbarmain);
        filterLayout = (LinearLayout) findViewById(R.id.llfilter);
        textLayout = (LinearLayout)  findViewById(R.id.lltext);
        stickerLayout = (LinearLayout)  findViewById(R.id.llsticker);
        brightnessLayout = (LinearLayout)  findViewById(R.id.llbrightness);
        flipLayout = (LinearLayout)  findViewById(R.id.llflip);
        frameLayout = (LinearLayout)  findViewById(R.id.llframe);
        galleryLayout = (LinearLayout)  findViewById(R.id.llgallery);
        frameLabel = (TextView)  findViewById(R.id.txt_frame);
        galleryLabel = (TextView)  findViewById(R.id.txt_gallery);
        flipLabel = (TextView)  findViewById(R.id.txt_flips);
        brightnessLabel = (TextView)  findViewById(R.id.txt_brightness);
        stickerLabel = (TextView)  findViewById(R.id.txt_sticker);
        textLabel = (TextView)  findViewById(R.id.txt_text);
        effectLabel = (TextView)  findViewById(R.id.txt_effects);
        adjustLayout = (RelativeLayout) findViewById(R.id.llAdjust);
        photoImage.setOnTouchListener(new ImageTouchListener(this));
        RecyclerView recyclerView = (RecyclerView)  findViewById(R.id.rv_sticker);
        stickerIcon = (ImageView) findViewById(R.id.ivSticker);
        flipIcon = (ImageView) findViewById(R.id.ivFlip);
        frameList = (RecyclerView)  findViewById(R.id.mRecycleview);
        mainLayout.setOnTouchListener((v, event) ->  onMainLayoutTouch(v, event));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        frameList.setLayoutManager(linearLayoutManager);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new StickerAdapter(AppUtils.getStickerNames()));
        // One R.dimen.two spacing, in pixels, is shared by the sticker and frame lists.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.two);
        recyclerView.addItemDecoration(new SpaceItemDecoration(dimensionPixelSize));
        frameList.setVisibility(View.GONE);
        frameList.addItemDecoration(new SpaceItemDecoration(dimensionPixelSize));
        Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show();
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                brightnessValue = i;
                // Brightness is a color filter on photoImage, not a new bitmap. It never reaches
                // workingBitmap and applies over whatever effect is shown. saveFrame still
                // captures it because it draws the views.
                photoImage.setColorFilter(BrightnessColorFilters.forBrightness(brightnessValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                contrastValue = i;
                // Contrast rebuilds the preview from workingBitmap at every progress step,
                // replacing any effect that was showing. The progress is passed unchanged as the
                // filter value.
                applyAdjustment(FilterTools.FilterType.CONTRAST, contrastValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);
        brightnessLayout.setOnClickListener(this);
        flipLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        Intent intent = getIntent();
        String drawable = intent.getStringExtra("Drawable");
        imageUri = intent.getStringExtra("imageUri");
        loadImage();
        // The photo stays hidden until the frame drawable has loaded or failed to load.
        photoImage.setVisibility(View.GONE);
        Glide.with( EditBookSingleFrameActivity.this).load(drawable).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
                photoImage.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException glideException, Object obj, Target<Drawable> target, boolean z) {
                Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                photoImage.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                return false;
            }
        }).into(frameImage);
        // stickerViews is null until this line. Nothing earlier in onCreate adds a sticker, and
        // addStickerView depends on the list.
        stickerViews = new ArrayList<>();
        loadFramesFromFirebase();
        EditBookDualFrameActivity.bookType = "single";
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

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home acts as back, and next hides every panel and then saves. Other items are ignored,
        // and the method returns true for all of them.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.next:
                hidePanel(frameList);
                hidePanel(adjustLayout);
                hidePanel(bottomView);
                hidePanel(effectsScroll);
                saveFrame();
                break;
        }
        return true;
    }


    /**
     * Creates a text sticker from the editor's values and makes it the selection after clearing
     * the previous one. A background color of 0 leaves the view's own default. The view is its own
     * touch listener.
     */
    public void addTextView(int textColor, int backTextColor, Typeface typeface, String text) {
        TextStickerView textView = new TextStickerView(this);
        textView.setText(text);
        if (typeface != null) {
            textView.setTypefaceN(typeface);
        }
        if (backTextColor != 0) {
            textView.setBackTextColor(backTextColor);
        }
        // An unset color of 0 is made white.
        if (textColor == 0) {
            textColor = Color.WHITE;
        }
        textView.setTextColor(textColor);
        clearTextSelection();
        textView.setOnTouchListener(textView);
        mainLayout.addView(textView);
        currentTextView = textView;

    }


    /**
     * Each call creates a GPUImage, sets workingBitmap, builds the FilterTools filter with value f
     * and shows the rendered result. workingBitmap itself stays unchanged. With no photo, only a
     * toast appears.
     */
    public void applyAdjustment(FilterTools.FilterType filterType, float f) {
        if (workingBitmap != null) {
            GPUImage processor = new GPUImage(this);
            processor.setImage(workingBitmap);
            processor.setFilter(FilterTools.createAdjustedFilter(this, filterType, f));
            setPreviewBitmap(processor.getBitmapWithFilterApplied());
            return;
        }
        Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as applyAdjustment, but with FilterTools' default filter for the type. Both start from
     * workingBitmap, so picking an effect replaces a contrast setting in the preview rather than
     * adding to it.
     */
    public void applyEffect(FilterTools.FilterType filterType) {
        if (workingBitmap != null) {
            GPUImage processor = new GPUImage(this);
            processor.setImage(workingBitmap);
            processor.setFilter(FilterTools.createFilter(this, filterType));
            setPreviewBitmap(processor.getBitmapWithFilterApplied());
            return;
        }
        Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
    }


    /**
     * Takes stickers out of edit mode. When a photo is loaded, it puts the stored brightness and
     * contrast back on the bars, which re-runs their listeners if the bars had moved.
     */
    public void restoreSeekBars() {
        deselectSticker();
        if (workingBitmap != null) {
            brightnessBar.setProgress(brightnessValue);
            contrastBar.setProgress(contrastValue);
        }
    }
}
