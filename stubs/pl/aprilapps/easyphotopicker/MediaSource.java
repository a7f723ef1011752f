/*
 * Stand-in for EasyImage's media source: where a picked image came from.
 */
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    GALLERY
}
