package utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Helpers both editors share: the image picker helper, the loading dialog shown while an ad
 * loads, the sticker names and the frames' node in the database.
 */
public class AppUtils {

    public static final String framesPath = "frames";
    /**
     * Only one dialog at a time: showLoading closes any earlier one first.
     */
    private static ProgressDialog loadingDialog;

    public static EasyImage pickerHelper(Activity activity) {
        return new EasyImage(activity);
    }

    /**
     * Shows a loading dialog that closes by hideLoading, or by itself after the given seconds.
     */
    public static void showLoading(Activity activity, int seconds) {
        hideLoading();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
        loadingDialog = dialog;
        // The timer only closes the dialog it was started for. If a later showLoading replaced it,
        // the old timer does nothing. For example, 5 seconds gives 5000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (loadingDialog == dialog) {
                hideLoading();
            }
        }, seconds * 1000L);
    }

    public static void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared so that calling hideLoading again does nothing.
            loadingDialog = null;
        }
    }

    /**
     * The drawable names of the stickers in the sticker strip.
     */
    public static ArrayList<String> getStickerNames() {
        return new ArrayList<>(Arrays.asList("sticker1", "sticker2", "sticker3", "sticker4", "sticker5", "sticker6"));
    }
}
