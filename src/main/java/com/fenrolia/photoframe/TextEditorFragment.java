/*
 * Provides a fragment where the user types a text sticker and styles it with a color strip, a
 * two-column font grid and a background toggle, then hands the result to the host editing
 * activity. The host is a dual-frame or single-frame editing activity, chosen by
 * EditBookDualFrameActivity.bookType. When the isEditNot argument is true, onCreateView prefills
 * the text, colors and typeface from that host, and the confirm button sends an update instead of
 * adding a new sticker. The fields textColor, backTextColor, typeface, hasBackground and
 * selectedColorIndex are shared state: the click handlers and both inner adapters write them, and
 * confirm reads them once. A keyboard listener registered in onCreateView tracks keyboard
 * visibility and hides the font panel when the keyboard appears; onDestroy unregisters it.
 */
package com.fenrolia.photoframe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolia.bookphotoframes.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import keyboard.KeyboardListener;

public class TextEditorFragment extends Fragment implements View.OnClickListener {

    /**
     * Rebuilt from the fontcategory string array on every loadFonts call; each entry holds only an
     * asset file name.
     */
    ArrayList<OnlineTTF> fontList;
    private ColorAdapter colorAdapter;
    private FontAdapter fontAdapter;
    private EditText editText;
    private RelativeLayout fontLayout;
    private ImageView fontIcon;
    private ImageView typeTextIcon;
    private RecyclerView fontRecycler;
    private RecyclerView colorRecycler;

    private ImageView backgroundCheck;

    /**
     * Kept current by onKeyboardVisibilityChanged; onClick reads it to decide between hiding and
     * showing the soft keyboard.
     */
    private boolean keyboardVisible = false;
    /**
     * Undo action returned by KeyboardListener.register and run in onDestroy; it stays null until
     * onCreateView has registered the listener.
     */
    private Runnable keyboardUnregister;

    /**
     * Color sent to the host as the text color. onCreateView starts it at white, and when a
     * background is on, confirm replaces it with black or white.
     */
    private int textColor = 0;
    /**
     * Background color for the text box; 0 means no background, both when read from the host and
     * when sent back to it.
     */
    private int backTextColor = 0;
    private Typeface typeface = null;
    /**
     * Copied from the fragment arguments in onCreateView; true means an existing text from the
     * host is being edited rather than a new one added.
     */
    private boolean isEditNot = false;
    private boolean hasBackground = false;
    /**
     * Position in the shared color list. Besides drawing the selection ring, it decides text
     * contrast: over a colored background, index 0 gives black text and any other index gives
     * white.
     */
    private int selectedColorIndex = 0;

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setEditBackgroundColor(int color) {
        editText.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
        GradientDrawable background = (GradientDrawable) editText.getBackground().mutate();
        background.setColor(color);
        background.invalidateSelf();
    }

    /**
     * Wraps each asset font name in an OnlineTTF. Only on the first call with a non-empty array
     * does it create the font adapter, with fontCount equal to the number of names, so every
     * position below that count is treated as a bundled asset font. Later calls replace fontList
     * but keep the first adapter.
     */
    private void loadFonts() {
        List<String> fontNames = Arrays.asList(getResources().getStringArray(R.array.fontcategory));
        fontList = new ArrayList<>();
        for (int i = 0; i < fontNames.size(); ++i) {
            OnlineTTF onlinettf = new OnlineTTF();
            onlinettf.setFfile(fontNames.get(i));
            fontList.add(onlinettf);
        }
        if (fontNames.size() > 0 && this.fontAdapter == null) {
            FontAdapter fontAdapter =
                    new FontAdapter(this, this.fontList, fontNames.size());
            this.fontAdapter = fontAdapter;
            this.fontRecycler.setAdapter(fontAdapter);
        }
    }

    /**
     * Builds a filled circle, sized by the threefive dimension, for one color swatch; a new
     * drawable is made on every bind.
     */
    private ShapeDrawable createColorDot(int color) {
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.setIntrinsicWidth((int) requireActivity().getResources().getDimension(R.dimen.threefive));
        dot.setIntrinsicHeight((int) requireActivity().getResources().getDimension(R.dimen.threefive));
        dot.getPaint().setColor(color);
        return dot;
    }

    /**
     * When nothing has focus, a throwaway View stands in so getWindowToken is never called on
     * null; the InputMethodManager is null-checked before use.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = requireActivity().getCurrentFocus();
        view = (view == null) ? new View(getContext()) : view;
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static void onEditTextClick(View view) {
    }

    /**
     * Callback from KeyboardListener: when the keyboard shows, the font panel is hidden, while a
     * hidden keyboard leaves the panel as it is. The flag is stored in both cases.
     */
    private void onKeyboardVisibilityChanged(boolean show) {
        if (show)
            this.fontLayout.setVisibility(View.GONE);
        this.keyboardVisible = show;
    }

    /**
     * Build fragments through this factory: onCreateView reads the isEditNot argument from
     * getArguments() and would throw if no arguments were set.
     */
    public static TextEditorFragment newInstance(boolean isEdit) {
        TextEditorFragment fragment = new TextEditorFragment();
        Bundle args = new Bundle();
        args.putBoolean("isEditNot", isEdit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores the fullscreen flag that onCreateView cleared, then asks the host to leave text
     * editing: exitTextEditor on the dual-frame host, enterFullscreen on the single-frame host.
     */
    private void closePanel() {
        editText.clearFocus();
        // bookType chooses which host activity requireActivity() is cast to; a host of the other type throws
        // ClassCastException.
        if (EditBookDualFrameActivity.bookType.equals("dual")) {
             requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
              ((EditBookDualFrameActivity) requireActivity()).exitTextEditor();
        } else {
             requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
             ((EditBookSingleFrameActivity)  requireActivity()).enterFullscreen();
        }
    }

    /**
     * Multiplying by white keeps an icon's own colors, while multiplying by light yellow tints it,
     * so after the reset only the chosen icon looks active.
     */
    private void highlightIcon(ImageView selectedIcon) {
        // Reset all icons to default color
        fontIcon.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);
        typeTextIcon.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);

        // Set the color of the selected icon to yellow
        selectedIcon.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.light_yellow), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Needs the view to exist, because the callback touches fontLayout; the returned Runnable is
     * kept so onDestroy can unregister.
     */
    private void registerKeyboardListener() {
        keyboardUnregister = KeyboardListener.register(requireActivity(), this::onKeyboardVisibilityChanged);
    }

    /**
     * Turns the background on in the given color: both color fields take the swatch color, the
     * EditText is filled with it, and the visible text is black for index 0 and white otherwise.
     * Example: choosing index 3 with a background on sets backTextColor to that swatch and shows
     * white text; on confirm, onClick changes textColor to white to match.
     */
    private void applyTextColor(int color, int shadowStyle) {
        backTextColor = color;
        textColor  = color;
        if (shadowStyle == 0) {
            editText.setTextColor(Color.BLACK);
        } else {
            editText.setTextColor(Color.WHITE);
        }
        setEditBackgroundColor(color);
    }

    /**
     * Used when there is no background: only the text color changes, and backTextColor is left
     * alone.
     */
    private void setTextColorOnly(int colorValue) {
        textColor = colorValue;
        editText.setTextColor(colorValue);
    }

    /**
     * Creates the color adapter only once per fragment instance and reattaches it to the current
     * recycler on each call. In edit mode it looks up the host's active color (the background
     * color when one is set, otherwise the text color) and selects its first match; with no match
     * the index stays 0.
     */
    private void loadColors() {
        if (colorAdapter == null) {
            int activeColor =  hasBackground ? backTextColor : textColor;
            ArrayList<Integer> colors = BookDualApplication.getInstance().getColorList();

            if (isEditNot) {
                for (int i = 0; i < colors.size(); i++) {
                    // The Integer from the list is unboxed here, so this compares color values,
                    // not object identity.
                    if (colors.get(i) == activeColor) {
                        selectedColorIndex = i;
                        break;
                    }
                }
            }

            this.colorAdapter = new ColorAdapter(colors);
        }
        this.colorRecycler.setAdapter(colorAdapter);

    }

    private void showKeyboard() {
        // Focus is requested first so the soft keyboard has an input target.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View textLayout = inflater.inflate(R.layout.text_editor, container, false);
        // Leaves fullscreen and switches to adjust-resize so the layout shrinks above the
        // keyboard; closePanel adds the fullscreen flag back.
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        editText = (EditText) textLayout.findViewById(R.id.etForText);
        fontLayout = (RelativeLayout) textLayout.findViewById(R.id.rlFont);
        fontRecycler = (RecyclerView) textLayout.findViewById(R.id.rvAssestText);
        typeTextIcon = (ImageView) textLayout.findViewById(R.id.ivTypeTextHere);
        fontIcon = (ImageView) textLayout.findViewById(R.id.ivFont);
        colorRecycler = (RecyclerView) textLayout.findViewById(R.id.rvnormaltbgText);
        backgroundCheck = textLayout.findViewById(R.id.txt_backgroundCheck);

        // Read before the prefill below, which depends on it.
        this.isEditNot = getArguments().getBoolean("isEditNot", false);

        RelativeLayout addTextSticker =
                (RelativeLayout) textLayout.findViewById(R.id.ivAddTextSticker);
        addTextSticker.setOnClickListener(this);
        backgroundCheck.setOnClickListener(this);
        this.typeTextIcon.setOnClickListener(this);
        this.fontIcon.setOnClickListener(this);
        RelativeLayout closeEditor =
                (RelativeLayout) textLayout.findViewById(R.id.llTextClose);
        closeEditor.setOnClickListener(this);

        // Fonts appear as a two-column vertical grid and colors as a single horizontal strip.
        this.fontRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        this.colorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Default for new text; overwritten below when editing.
        this.textColor = Color.WHITE;

        // Both edit branches copy the host's text, colors and typeface. A nonzero background color
        // marks the background as on and swaps the toggle to its selected image.
        // setEditBackgroundColor runs even for 0, which leaves a transparent box.
        if (this.isEditNot && EditBookDualFrameActivity.bookType.equals("dual")) {
            this.textColor = ((EditBookDualFrameActivity) requireActivity()).getTextColor();
            this.typeface = ((EditBookDualFrameActivity) requireActivity()).getTypeface();
            this.backTextColor = ((EditBookDualFrameActivity) requireActivity()).getBackTextColor();
            if (this.backTextColor != 0) {
                this.hasBackground = true;
                backgroundCheck.setImageDrawable(requireActivity().getResources().getDrawable(R.drawable.ts));
            }
            this.editText.setText(((EditBookDualFrameActivity) requireActivity()).getTextString());
            this.editText.setTextColor(this.textColor);
            setEditBackgroundColor(backTextColor);
            if (this.typeface != null)
                this.editText.setTypeface(this.typeface);
        } else if (this.isEditNot) {
            this.textColor = ((EditBookSingleFrameActivity) requireActivity()).getTextColor();
            this.typeface = ((EditBookSingleFrameActivity) requireActivity()).getTypeface();
            this.backTextColor = ((EditBookSingleFrameActivity) requireActivity()).getBackTextColor();
            if (this.backTextColor != 0) {
                this.hasBackground = true;
                backgroundCheck.setImageDrawable(requireActivity().getResources().getDrawable(R.drawable.ts));
            }
            this.editText.setText(((EditBookSingleFrameActivity) requireActivity()).getTextString());
            this.editText.setTextColor(this.textColor);
            setEditBackgroundColor(backTextColor);
            if (this.typeface != null)
                this.editText.setTypeface(this.typeface);
        }

        // Runs after the prefill so the edit-mode lookup sees the host's colors.
        loadColors();

        // The listener is registered before the keyboard is requested; the Runnable it returns is
        // released in onDestroy.
        registerKeyboardListener();
        editText.setOnClickListener(TextEditorFragment::onEditTextClick);
        showKeyboard();
        return textLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if onCreateView got far enough to register the keyboard callback.
        if (keyboardUnregister != null) {
            keyboardUnregister.run();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void applyTypeface(Typeface selectedTypeface, int shadowStyle) {
        // FontAdapter calls this when a font is chosen; the stored typeface is what confirm sends
        // to the host.
        this.typeface = selectedTypeface;
        this.editText.setTypeface(selectedTypeface);
    }


    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAddTextSticker:
                // The keyboard is hidden and the panel closed before the result is delivered to
                // the host.
                if (keyboardVisible) hideKeyboard();
                closePanel();
                // Without a background the host receives 0 as the background color. With one,
                // textColor is replaced by the black or white actually shown, chosen from the
                // swatch index as in applyTextColor.
                if (!hasBackground) {
                    this.backTextColor = 0;
                } else {
                    textColor = (selectedColorIndex == 0) ? Color.BLACK : Color.WHITE;
                }
                // isEditNot chooses update versus add on either host; a bookType other than dual
                // or single delivers nothing.
                if (EditBookDualFrameActivity.bookType.equals("dual")) {
                    if (this.isEditNot) {
                        ((EditBookDualFrameActivity) requireActivity()).applyTextEdit(this.textColor, this.backTextColor,
                                this.typeface, editText.getText().toString());
                    } else {
                        ((EditBookDualFrameActivity) requireActivity()).addTextSticker(this.textColor, this.backTextColor,
                                this.typeface, editText.getText().toString());
                    }

                } else if (EditBookDualFrameActivity.bookType.equals("single")) {
                    if (this.isEditNot) {
                        ((EditBookSingleFrameActivity) requireActivity()).updateTextView(this.textColor, this.backTextColor,
                                this.typeface, editText.getText().toString());
                    } else {
                        ((EditBookSingleFrameActivity) requireActivity()).addTextView(this.textColor, this.backTextColor,
                                this.typeface, editText.getText().toString());
                    }
                }

                break;
            case R.id.ivFont:
                // Opening fonts shows the panel, fills the grid, then hides the keyboard if it was
                // up.
                highlightIcon(fontIcon);
                fontLayout.setVisibility(View.VISIBLE);
                loadFonts();
                if (keyboardVisible) hideKeyboard();
                break;
            case R.id.ivTypeTextHere:
                // Toggles the keyboard from the tracked visibility and hides the font panel in
                // both cases.
                highlightIcon(typeTextIcon);
                if (keyboardVisible)
                    hideKeyboard();
                else
                    showKeyboard();
                fontLayout.setVisibility(View.GONE);
                break;
            case R.id.llTextClose:
                // Closes without sending anything to the host.
                if (keyboardVisible) hideKeyboard();
                closePanel();
                break;
            case R.id.txt_backgroundCheck:
                // Turning the background off moves its color to the text: a red background with
                // white text becomes red text in a transparent box. Turning it on reuses the
                // current text color as the background through applyTextColor, with the selected
                // index deciding black or white text.
                if (hasBackground) {
                    if (backTextColor != 0) {
                        textColor = backTextColor;
                    }
                    backTextColor = 0;
                    setEditBackgroundColor(0);
                    setTextColorOnly(textColor);
                    hasBackground = false;
                    backgroundCheck.setImageDrawable(requireActivity().getResources().getDrawable(R.drawable.tu));
                } else {
                    hasBackground = true;
                    applyTextColor(textColor, selectedColorIndex);
                    backgroundCheck.setImageDrawable(requireActivity().getResources().getDrawable(R.drawable.ts));
                }
                break;
        }
    }

    /**
     * Binds font names into the grid and previews each one in its own typeface. As an inner class
     * it writes the fragment's typeface field directly, and selectedPosition marks the current
     * choice.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        private TextEditorFragment fragment;
        /**
         * Number of bundled asset fonts: positions below it load from assets, positions at or
         * beyond it load from a file path.
         */
        private int fontCount;
        private List<OnlineTTF> fonts;
        private int selectedPosition = 0;

        public FontAdapter(TextEditorFragment fragment, List<OnlineTTF> fonts, int fontcount) {
            this.fragment = fragment;
            this.fonts = fonts;
            this.fontCount = fontcount;
        }

        /**
         * Asset load errors are caught and only logged. A file font is used only if its file
         * exists; otherwise a toast asks for the download and the selection stays unchanged. Every
         * path ends with a full rebind so the highlight follows selectedPosition.
         */
        private void selectFont(int position, FontViewHolder holder, View view1) {
            if (fontCount > position) {
                try {
                    selectedPosition = position;
                    typeface =
                            Typeface.createFromAsset(fragment.requireActivity().getAssets(),
                                    "fonts/" + fonts.get(position).getFfile());
                    fragment.applyTypeface(typeface, holder.getAdapterPosition());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (new File(fonts.get(position).getFilePath()).exists()) {
                selectedPosition = position;
                typeface = Typeface.createFromFile(fonts.get(position).getFilePath());
                fragment.applyTypeface(typeface, holder.getAdapterPosition());
            } else {
                Toast.makeText(fragment.getContext(),
                        fragment.requireActivity().getResources().getString(R.string.first_download_font),
                        Toast.LENGTH_SHORT).show();
            }
            notifyDataSetChanged();
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_text,
                            parent, false));

        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, @SuppressLint("RecyclerView") int position) {
            if (fontCount > position) {
                holder.fontName.setVisibility(View.VISIBLE);
                // Show the asset file name without its extension
                holder.fontName.setText(fonts.get(position).getFfile().substring(0, fonts.get(position)
                        .getFfile()
                        .length() - 4));
                // If the preview typeface fails to load, the error is logged and the name keeps
                // the default face.
                try {
                    Typeface typeface2 =
                            Typeface.createFromAsset(fragment.requireActivity().getAssets(),
                                    "fonts/" + fonts.get(position).getFfile());
                    holder.fontName.setTypeface(typeface2);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                // File fonts show their name with underscores turned into spaces, minus the first
                // 13 and last 4 characters.
                String fontname =
                        fonts.get(position).getName().replace("_", " ");
                holder.fontName.setText(fontname.substring(13, fontname.length() - 4));
                Typeface typeface2 = Typeface.createFromFile(fonts.get(position).getFilePath());
                holder.fontName.setTypeface(typeface2);
            }
            // selectedPosition starts at 0, so the first font is highlighted in yellow before any
            // tap.
            if (selectedPosition == position) {
                holder.fontName.setTextColor(TextEditorFragment.this.requireActivity().getResources().getColor(R.color.yellow));
            } else {
                holder.fontName.setTextColor(TextEditorFragment.this.requireActivity().getResources().getColor(R.color.color_grey));
            }
            // The bound position is captured in the listener; the full rebind in selectFont keeps
            // it current.
            holder.fontName.setOnClickListener(view -> selectFont(position, holder, view));
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontName;

            private FontViewHolder(View itemView) {
                super(itemView);
                this.fontName = (TextView) itemView.findViewById(R.id.tvOffline);
            }
        }
    }

    /**
     * Shows the shared color list as swatches and reads and writes the fragment's hasBackground
     * and selectedColorIndex directly.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private ArrayList<Integer> colors;

        public ColorAdapter(ArrayList<Integer> colors) {
            this.colors = colors;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_bg_layout,
                            parent, false));
        }

        /**
         * With a background on, the swatch becomes the background and the index decides black or
         * white text; without one, the swatch becomes the text color. The index comes from the
         * holder's adapter position and the color from the bound position; any exception is only
         * logged, and a full rebind moves the selection ring.
         */
        private void selectColor(ColorViewHolder holder, int position, View view) {
            try {
                if (hasBackground) {
                    selectedColorIndex = holder.getAdapterPosition();
                    applyTextColor(colors.get(position), holder.getAdapterPosition());
                } else {
                    selectedColorIndex = holder.getAdapterPosition();
                    setTextColorOnly(colors.get(position));
                }
                notifyDataSetChanged();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            // Only the swatch at selectedColorIndex shows the ring. The others are set INVISIBLE
            // rather than GONE, so every item keeps the same size.
            if (selectedColorIndex == position) {
                holder.selectedMark.setImageResource(R.drawable.selected_cricleborder);
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.INVISIBLE);
            }
            holder.colorDot.setImageDrawable(createColorDot(colors.get(position)));
            holder.colorDot.setOnClickListener(view -> selectColor(holder, position, view));
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {
            ImageView colorDot;
            ImageView selectedMark;

            private ColorViewHolder(View itemView) {
                super(itemView);
                this.colorDot = (ImageView) itemView.findViewById(R.id.imageView);
                this.selectedMark = (ImageView) itemView.findViewById(R.id.imageViewSelected);
            }
        }
    }
}
