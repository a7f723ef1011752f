package com.fenrolia.photoframe;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * The brightness seek bar's filter: progress 0 to 100 lifts red, green and blue by 0 to 255.
 */
public class BrightnessColorFilters {

    public static ColorFilter forBrightness(int progress) {
        // For example, progress 50 adds 127.5 to each channel. Results clamp at 255, and alpha is
        // unchanged.
        float lift = progress * 255f / 100f;
        return new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                1, 0, 0, 0, lift,
                0, 1, 0, 0, lift,
                0, 0, 1, 0, lift,
                0, 0, 0, 1, 0}));
    }
}
