/*
 * Binds CameraAccessModel entries to RecyclerView rows that show each location name. Tapping a row
 * opens that entry's location IP as a URI. Before opening it, isPackageInstalled checks for one
 * specific browser package and, when the package is missing, starts that package's store listing
 * instead. If no app can handle a view intent, the catch falls back to the store's web page.
 */
package com.torrovo.holder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;
import com.torrovo.modal.CameraAccessModel;

import java.util.List;

public class CameraAccessAdapter extends RecyclerView.Adapter<CameraAccessAdapter.MyViewHolder> {
    private List<CameraAccessModel> cameras;
    Context context;
    /**
     * Used by row clicks to turn the tapped view into an adapter position.
     */
    RecyclerView recyclerView;
    public CameraAccessAdapter(Context context, List<CameraAccessModel> cameras,RecyclerView recyclerView) {
        this.cameras = cameras;
        this.context = context;
        this.recyclerView=recyclerView;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageUrl;
        TextView imageName;
        public MyViewHolder(View view) {
            super(view);
            imageUrl  = (ImageView) view.findViewById(R.id.imageUrl);
            imageName = (TextView) view.findViewById(R.id.imageName);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the RecyclerView for the tapped row's layout position, so the click
                    // uses that row's current entry.
                    int position=recyclerView.getChildLayoutPosition(v);
                    try{

                        // When the package is missing, nothing is opened here, because
                        // isPackageInstalled has already started the store intent. An
                        // ActivityNotFoundException from either intent, including the market one,
                        // lands in the catch below.
                        if(isPackageInstalled()){
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(cameras.get(position).getLocationIp()));
                            context.startActivity(myIntent);
                        }
                    }catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.cloudmosa.puffinFree")));
                    }

                }
            });
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.camera_access_item, parent, false);
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        CameraAccessModel camera = cameras.get(position);
        holder.imageName.setText(camera.getLocationName());
    }
    @Override
    public int getItemCount() {
        return cameras.size();
    }

    // Opens the store page for the browser when it is not installed
    private boolean isPackageInstalled(){
        boolean found = true;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is the only
            // path that sets found to false.
            context.getPackageManager().getPackageInfo("com.cloudmosa.puffinFree", 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.cloudmosa.puffinFree")));

        }
        return found;
    }

}
