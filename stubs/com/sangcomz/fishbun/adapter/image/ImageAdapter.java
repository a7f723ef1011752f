/*
 * Stand-in for FishBun's image adapter type: how an album would load its thumbnails.
 */
package com.sangcomz.fishbun.adapter.image;

public interface ImageAdapter {
}
