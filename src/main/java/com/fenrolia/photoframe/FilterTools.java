/*
 * Maps each FilterType to a configured GPUImage filter. createFilter builds a new filter with
 * fixed settings on every call, and for LOOKUP_AMATORKA it also decodes the lookup bitmap from
 * resources. createAdjustedFilter is the seek bar variant: it uses the value only for CONTRAST and
 * otherwise falls back to createFilter. Nothing is cached, so each caller gets its own filter
 * instance.
 */
package com.fenrolia.photoframe;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.fenrolia.bookphotoframes.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The GPUImage filters behind the effect buttons and the contrast seek bar.
 */
public class FilterTools {

    /**
     * Every constant but VIGNETTE has its own case in createFilter; VIGNETTE is reached through
     * default, and a new constant without a case would get a vignette filter too.
     */
    public enum FilterType {
        LOOKUP_AMATORKA, COLOR_BALANCE, CONTRAST, EMBOSS, EXPOSURE, FALSE_COLOR, GAMMA, HAZE,
        LEVELS_FILTER_MIN, HUE, KUWAHARA, MONOCHROME, POSTERIZE, SATURATION, SEPIA, SHARPEN,
        TONE_CURVE, VIGNETTE
    }

    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                // The lookup bitmap is decoded again on each call, so every LOOKUP_AMATORKA filter
                // carries its own copy.
                lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                return lookup;
            case COLOR_BALANCE:
                GPUImageColorBalanceFilter balance = new GPUImageColorBalanceFilter();
                // Midtone shifts are given as red, green, blue: red up 0.3, green up 0.1, blue
                // down 0.2, which warms the midtones.
                balance.setMidtones(new float[]{0.3f, 0.1f, -0.2f});
                return balance;
            case CONTRAST:
                // A fixed contrast of 2.0 for the effect button; the seek bar builds its own
                // contrast in createAdjustedFilter.
                return new GPUImageContrastFilter(2.0f);
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case EXPOSURE:
                return new GPUImageExposureFilter(0.5f);
            case FALSE_COLOR:
                return new GPUImageFalseColorFilter();
            case GAMMA:
                return new GPUImageGammaFilter(2.0f);
            case HAZE:
                return new GPUImageHazeFilter();
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levels = new GPUImageLevelsFilter();
                // Sets the levels for all channels with black point 0, midtone 3 and white point
                // 1.
                levels.setMin(0.0f, 3.0f, 1.0f);
                return levels;
            case HUE:
                return new GPUImageHueFilter(90.0f);
            case KUWAHARA:
                return new GPUImageKuwaharaFilter();
            case MONOCHROME:
                // Intensity 1 applies the tint fully; the colour is given as red, green, blue and
                // alpha, with alpha 1.
                return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case SATURATION:
                return new GPUImageSaturationFilter(1.8f);
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter(2.0f);
            case TONE_CURVE:
                GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
                // The points map input to output on 0 to 1: 0.3 goes down to 0.2 and 0.7 goes up
                // to 0.8, while black and white stay fixed, giving an S curve that raises
                // contrast.
                curve.setRgbCompositeControlPoints(new PointF[]{new PointF(0.0f, 0.0f),
                        new PointF(0.3f, 0.2f), new PointF(0.7f, 0.8f), new PointF(1.0f, 1.0f)});
                return curve;
            default:
                return new GPUImageVignetteFilter();
        }
    }

    /**
     * The contrast seek bar: progress 0 to 100 gives contrast 1 (the photo as it is) to 3.
     */
    public static GPUImageFilter createAdjustedFilter(Context context, FilterType type, float value) {
        if (type == FilterType.CONTRAST) {
            // value / 50 maps 0 to 1 (no change), 50 to 2 and 100 to 3; for every other type the
            // value is ignored.
            return new GPUImageContrastFilter(1.0f + value / 50f);
        }
        return createFilter(context, type);
    }
}
