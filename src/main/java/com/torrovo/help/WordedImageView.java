/*
 * Mirrors every visibility change onto its parent view, so hiding this image also hides everything
 * else the parent contains.
 */
package com.torrovo.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image-only control that shares a frame with its word: showing or hiding the control shows or
 * hides the frame, so the word never stands without it.
 */
public class WordedImageView extends ImageView {

    public WordedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ((View) getParent()).setVisibility(visibility);
    }
}
