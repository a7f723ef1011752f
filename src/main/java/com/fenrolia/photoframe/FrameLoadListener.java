/*
 * Ends the full-frame load started when a frame thumbnail is tapped. It reaches
 * EditBookSingleFrameActivity through the tapped holder's adapter and puts back the view state
 * that onViewClick changed.
 */
package com.fenrolia.photoframe;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide listener for a chosen frame. It hides the main loading bar and shows the photo again once
 * the frame image is ready or has failed to load.
 */
class FrameLoadListener implements RequestListener<Drawable> {
    /**
     * The tapped row's holder, kept only as the path to the activity through
     * getAdapter().getActivity().
     */
    final EditBookSingleFrameActivity.FrameAdapter.FrameViewHolder holder;

    FrameLoadListener(EditBookSingleFrameActivity.FrameAdapter.FrameViewHolder frameViewHolder) {
        this.holder = frameViewHolder;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
        this.holder.getAdapter().getActivity().loadingBar.setVisibility(View.GONE);
        this.holder.getAdapter().getActivity().photoImage.setVisibility(View.VISIBLE);
        // Returning false lets Glide still set the drawable into frameImage.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object obj, Target<Drawable> target, boolean z) {
        Toast.makeText(this.holder.getAdapter().getActivity().getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
        this.holder.getAdapter().getActivity().loadingBar.setVisibility(View.GONE);
        this.holder.getAdapter().getActivity().photoImage.setVisibility(View.VISIBLE);
        // Returning false leaves Glide's own failure handling in place.
        return false;
    }
}
