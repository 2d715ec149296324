/*
 * Shows a row of link icons from OutsideSocalMode items, loading each icon with Picasso. Tapping
 * an icon opens its link through an ACTION_VIEW intent, so the system picks an app that handles
 * the URI. Items whose link is six characters or fewer are still shown but do nothing when tapped.
 */
package com.torrovo.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.torrovo.ais_karnal.R;
import com.torrovo.modal.OutsideSocalMode;

import java.util.List;

public class HomeMobileListAdaptor extends RecyclerView.Adapter<HomeMobileListAdaptor.MyViewHolder> {

    private List<OutsideSocalMode> linkList;
    Context context;
    RecyclerView recyclerView;

    public HomeMobileListAdaptor(Context context, List<OutsideSocalMode> linkList, RecyclerView recyclerview) {
        this.linkList = linkList;
        this.recyclerView = recyclerview;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mobileIcon;

        public MyViewHolder(View view) {
            super(view);
            mobileIcon = (ImageView) view.findViewById(R.id.imageView);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position of the tapped view in the attached RecyclerView, used to
                    // index linkList.
                    int position = recyclerView.getChildLayoutPosition(view);
                    // The catch below drops any failure, such as no installed app handling the
                    // URI, so a tap can end with nothing opened.
                    try {
                        // Only links longer than six characters are opened: a seven-character link
                        // passes, and a six-character one is skipped without notice.
                        if (linkList.get(position).getLinks().length() > 6) {
                            Uri uri = Uri.parse(linkList.get(position).getLinks());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // NEW_TASK lets startActivity work even when the context is not an
                            // Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {

                    }


                }
            });

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        OutsideSocalMode link = linkList.get(position);
        // An empty URL skips loading and clears what a recycled row showed.
        if (!link.getImageUrl().equals("")) {
            Picasso.with(context).load(link.getImageUrl()).into(holder.mobileIcon);
        } else {
            // Cancelling first stops a load still pending for an earlier item from finishing into
            // this recycled view after it is cleared.
            Picasso.with(context).cancelRequest(holder.mobileIcon);
            holder.mobileIcon.setImageDrawable(null);
        }
    }


    @Override
    public int getItemCount() {
        return linkList.size();
    }
}
