/*
 * Stand-in for FishBun's Glide image adapter. The stand-in album shows no thumbnails of its own
 * (the system picker does), so there is nothing for it to load.
 */
package com.sangcomz.fishbun.adapter.image.impl;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

public class GlideAdapter implements ImageAdapter {
}
