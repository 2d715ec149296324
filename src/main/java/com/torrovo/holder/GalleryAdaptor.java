/*
 * Shows gallery albums as image tiles with captions, loading each image from its URL with Glide.
 * Each tile's progress bar is hidden once its load succeeds or fails. Tapping a tile looks up its
 * album by layout position and opens GalleryDetail. The album's id and name go into the intent
 * extras under "ImageId" and "ImageName".
 */
package com.torrovo.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrovo.ais_karnal.GalleryDetail;
import com.torrovo.ais_karnal.R;
import com.torrovo.modal.GalleryModel;

import java.util.List;

public class GalleryAdaptor extends RecyclerView.Adapter<GalleryAdaptor.MyViewHolder> {

    /**
     * Shared by binding and the click handler, which both index it by the RecyclerView's
     * positions.
     */
    private List<GalleryModel> albums;
    Context context;
    /**
     * The click handler asks this view for the tapped child's position, so it must be the
     * RecyclerView that shows these rows.
     */
    RecyclerView recyclerView;

    public GalleryAdaptor(Context context, List<GalleryModel> albums, RecyclerView recyclerview) {
        this.albums = albums;
        this.context = context;
        this.recyclerView = recyclerview;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressbar;
        public ImageView imageUrl;
        TextView imageName;

        public MyViewHolder(View view) {
            super(view);
            imageUrl = (ImageView) view.findViewById(R.id.imageUrl);
            imageName=(TextView)view.findViewById(R.id.imageName) ;
            progressbar = (ProgressBar) view.findViewById(R.id.progressbar);

            // There is one listener per holder, set at creation. It resolves the album at click
            // time, so a recycled holder opens whatever album it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This position indexes albums, so this list must match what the
                    // RecyclerView last laid out.
                    int position = recyclerView.getChildLayoutPosition(view);

                    Bundle bundle = new Bundle();
                    bundle.putString("ImageId",albums.get(position).getImageId());
                    bundle.putString("ImageName",albums.get(position).getImageName());
                    // Starting an activity without FLAG_ACTIVITY_NEW_TASK needs an Activity
                    // context, so the context passed in must be one.
                    Intent intent = new Intent(context, GalleryDetail.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        GalleryModel album = albums.get(position);
        holder.imageName.setText(album.getImageName());

        // Any exception thrown while starting the load is caught and dropped, leaving the caption
        // set above in place.
        try{
            // The default icon shows while the image loads and replaces a failed load; crossFade
            // animates the swap to the loaded image.
            Glide.with(context)
                    .load(album.getImageUrl())
                    .crossFade()
                    .error(R.mipmap.defaulticon)
                    .placeholder(R.mipmap.defaulticon)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Returning false from either callback lets Glide go on to set the error
                        // or loaded drawable itself. The callbacks only hide the progress bar.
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
        // The count follows the list's current size, so additions show only after the caller
        // notifies the adapter.
        return albums.size();
    }
}
