/*
 * Stand-in for EasyImage's callback: what became of a pick.
 */
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback {
    public abstract void onMediaFilesPicked(MediaFile[] files, MediaSource source);

    public void onCanceled(MediaSource source) {
    }

    public void onImagePickerError(Throwable error, MediaSource source) {
    }
}
