/*
 * Runs one interstitial round for a caller and reports how it ended through AdCallback.
 * getInstance hands out one shared AdManager, made on first use. showInterstitial either reports
 * onFinished at once when no ad is wanted, or loads an ad, shows it as soon as it arrives, and
 * maps the ad's events onto the callback: dismissal to onFinished, a failure to show to onNotShown
 * and a failure to load to onFailed. No ad is kept between calls, so every call starts a new load.
 */
package com.fenrolia.photoframe;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads and shows an interstitial ad, and tells the caller how it went.
 */
public class AdManager {

    private static final String INTERSTITIAL_UNIT = "interstitial";
    private static AdManager instance;

    public interface AdCallback {
        void onLoading();

        void onFailed(AdError error);

        /** The ad was shown and closed. */
        void onFinished();

        void onNotShown();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * showLoading reports onLoading while the ad loads; without showAd the caller goes straight on
     * to onFinished.
     */
    public void showInterstitial(Activity activity, AdCallback callback, boolean showLoading, boolean showAd) {
        // Skipping the ad still ends in onFinished, so callers continue from the same place
        // whether the ad was skipped or shown and closed.
        if (!showAd) {
            callback.onFinished();
            return;
        }
        if (showLoading) {
            callback.onLoading();
        }
        // The load is asynchronous, so onLoading, when reported, always comes before any outcome.
        InterstitialAd.load(activity, INTERSTITIAL_UNIT, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The content callback is attached before show so that both a dismissal and a
                // failure to show reach the caller.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        callback.onFinished();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        callback.onNotShown();
                    }
                });
                ad.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                callback.onFailed(error);
            }
        });
    }
}
