/*
 * Stand-in for FishBun (no registry here serves it): the entry of the album builder.
 */
package com.sangcomz.fishbun;

import android.app.Activity;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

public class FishBun {

    /** The request code the album's result comes back with. */
    public static final int FISHBUN_REQUEST_CODE = 27;
    /** The result extra: the chosen images, an ArrayList of Uri. */
    public static final String INTENT_PATH = "intent_path";

    private final Activity activity;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    /**
     * The adapter is ignored here, while FishBun would load its thumbnails with it.
     */
    public FishBunCreator setImageAdapter(ImageAdapter imageAdapter) {
        return new FishBunCreator(activity);
    }
}
