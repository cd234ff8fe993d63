/*
 * Stand-in for EasyImage's MediaSource (pl.aprilapps.easyphotopicker 3.x, not served by the
 * registry): where picked media came from.
 */
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    GALLERY,
    CAMERA_IMAGE,
    CHOOSER
}
