/*
 * Stand-in for FishBun's album builder. It starts the stand-in AlbumActivity for result
 * (request code 27), which lets the user choose one image through the system picker. The
 * settings of the real album's grid, colours and buttons have nothing to act on there and are
 * taken as they are.
 */
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

public class FishBunCreator {

    private final Activity activity;
    private String actionBarTitle;
    private String nothingSelectedText;

    FishBunCreator(Activity activity) {
        this.activity = activity;
    }

    public FishBunCreator setIsUseDetailView(boolean useDetailView) {
        return this;
    }

    /**
     * These counts are ignored: at most one image comes back here, unlike FishBun's album.
     */
    public FishBunCreator setMaxCount(int count) {
        return this;
    }

    public FishBunCreator setMinCount(int count) {
        return this;
    }

    public FishBunCreator setPickerSpanCount(int spanCount) {
        return this;
    }

    public FishBunCreator setActionBarColor(int actionBarColor, int statusBarColor, boolean lightStatusBar) {
        return this;
    }

    public FishBunCreator setActionBarTitleColor(int color) {
        return this;
    }

    public FishBunCreator setAlbumSpanCount(int portraitSpanCount, int landscapeSpanCount) {
        return this;
    }

    public FishBunCreator setButtonInAlbumActivity(boolean button) {
        return this;
    }

    public FishBunCreator setCamera(boolean camera) {
        return this;
    }

    public FishBunCreator setReachLimitAutomaticClose(boolean close) {
        return this;
    }

    public FishBunCreator setAllViewTitle(String title) {
        return this;
    }

    public FishBunCreator setActionBarTitle(String title) {
        actionBarTitle = title;
        return this;
    }

    public FishBunCreator textOnImagesSelectionLimitReached(String text) {
        return this;
    }

    public FishBunCreator textOnNothingSelected(String text) {
        nothingSelectedText = text;
        return this;
    }

    public void startAlbum() {
        Intent intent = new Intent(activity, AlbumActivity.class)
                .putExtra(AlbumActivity.EXTRA_TITLE, actionBarTitle)
                .putExtra(AlbumActivity.EXTRA_NOTHING_SELECTED, nothingSelectedText);
        activity.startActivityForResult(intent, FishBun.FISHBUN_REQUEST_CODE);
    }
}
