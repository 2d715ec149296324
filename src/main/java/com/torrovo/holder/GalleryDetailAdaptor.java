/*
 * Shows the images of one album as tiles loaded with Glide, hiding each tile's progress bar when
 * its load ends either way. Tapping a tile opens a full-screen dialog with a ViewPager of
 * SlicingImageAdaptor pages, opened at the tapped index. A cross image in the dialog dismisses it.
 * The dialog lives in a field shared by all holders, so each tap replaces it with a new one.
 */
package com.torrovo.holder;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrovo.ais_karnal.GalleryDetail;
import com.torrovo.ais_karnal.R;
import com.torrovo.modal.GalleryModel;

import java.util.List;

public class GalleryDetailAdaptor extends RecyclerView.Adapter<GalleryDetailAdaptor.MyViewHolder> {

    private List<GalleryModel> images;
    Context context;
    RecyclerView recyclerView;
    /**
     * Replaced on every tap. The cross listener reads this field when pressed, so it dismisses the
     * most recently created dialog.
     */
    Dialog dialog;

    public GalleryDetailAdaptor(Context context, List<GalleryModel> images, RecyclerView recyclerview) {
        this.images = images;
        this.context = context;
        this.recyclerView = recyclerview;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressbar;
        public ImageView imageUrl;

        public MyViewHolder(View view) {
            super(view);
            imageUrl = (ImageView) view.findViewById(R.id.imageUrl);
            progressbar = (ProgressBar) view.findViewById(R.id.progressbar);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The layout position of the tapped tile, used only to pick the pager's
                    // starting page.
                    int position = recyclerView.getChildLayoutPosition(view);
                    dialog = new Dialog(context, R.style.CustomDialog);
                    // Window features must be requested before setContentView, so this call has to
                    // come first.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Cancelable lets the back key close the dialog as well as the cross image.
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.get_started);
                    // Stretches the dialog window to fill the screen instead of taking the size
                    // its style or content would give it.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    final ViewPager mPager = (ViewPager)dialog.findViewById(R.id.pager);
                    ImageView cross_image = (ImageView)dialog.findViewById(R.id.cross_image);
                    // The pager is fed GalleryDetail.galleryModels, not this list. The tapped
                    // position lands on the right page only while both lists hold the same items
                    // in the same order.
                    SlicingImageAdaptor mPagerAdapter = new SlicingImageAdaptor(context, GalleryDetail.galleryModels);
                    mPager.setAdapter(mPagerAdapter);
                    // With position 3 the pager opens on its fourth page. ViewPager clamps an
                    // index past its last page to the last page.
                    mPager.setCurrentItem(position);
                    cross_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                        }
                    });
                    // Nothing here dismisses the dialog on its own; it stays until the cross image
                    // or back is pressed.
                    dialog.show();
                }
            });

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery_detail, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        GalleryModel image = images.get(position);


        try{
            // This is the same Glide chain as the album list: the default icon shows while loading
            // and on error, and returning false lets Glide apply the drawable. Binding reads
            // images, while the dialog's pager reads GalleryDetail.galleryModels.
            Glide.with(context)
                    .load(image.getImageUrl())
                    .crossFade()
                    .error(R.mipmap.defaulticon)
                    .placeholder(R.mipmap.defaulticon)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.progressbar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.progressbar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.imageUrl);
        } catch(Exception e){

        }
    }


    @Override
    public int getItemCount() {
        // The count follows images, not the list the pager uses.
        return images.size();
    }
}
