/*
 * Stand-in for the GPU under Robolectric: GPUImage needs OpenGL ES, a device these machines lack
 * (its constructor throws "OpenGL ES 2.0 is not supported"). This Robolectric shadow, registered
 * in robolectric.properties with GPUImage's package instrumented, lets the editors' code run: it
 * keeps the image it is given and hands back a copy of it unfiltered, whatever the filter.
 */
package shadows;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

@Implements(GPUImage.class)
public class ShadowGPUImage {

    private Bitmap image;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        return image.copy(image.getConfig(), false);
    }
}
