/*
 * Creates a TouchImageView for each page on demand, loads its image with Glide and adds it to the
 * pager. destroyItem removes that same view. isViewFromObject works because the page view itself
 * is returned as the page's key.
 */
package com.torrovo.holder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.torrovo.ais_karnal.R;
import com.torrovo.help.TouchImageView;
import com.torrovo.modal.GalleryModel;

import java.util.List;

/**
 * Pages through an album's images, each zoomable.
 */
public class SlicingImageAdaptor extends PagerAdapter {

    private final Context context;
    private final List<GalleryModel> images;

    public SlicingImageAdaptor(Context context, List<GalleryModel> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Built in code with null attributes, so the view uses its defaults and fits each picture
        // when Glide sets the drawable.
        TouchImageView page = new TouchImageView(context, null);
        Glide.with(context).load(images.get(position).getImageUrl()).placeholder(R.mipmap.defaulticon)
                .error(R.mipmap.defaulticon).into(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
