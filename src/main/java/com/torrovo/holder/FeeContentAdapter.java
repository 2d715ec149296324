/*
 * Shows a list of FeeContentModel entries. Each row is inflated from row_design_fee_content and
 * shows the entry's key in one text view and its value in the other. The list is held by
 * reference, so changes to it appear only after the caller notifies the adapter.
 */
package com.torrovo.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;
import com.torrovo.modal.FeeContentModel;

import java.util.List;

public class FeeContentAdapter extends RecyclerView.Adapter<FeeContentAdapter.MyViewHolder> {

    /**
     * This is the caller's list, assigned and not copied. Row count and binding both read it, so
     * it must not shrink between getItemCount and binding.
     */
    private List<FeeContentModel> feelist;
    Context context;
    RecyclerView recyclerView;



    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title1;
        TextView data1;

        public MyViewHolder(View view) {
            super(view);

            title1 = (TextView) view.findViewById(R.id.title1);
            data1= (TextView) view.findViewById(R.id.data1);



        }
    }

    public FeeContentAdapter(Context context, List<FeeContentModel> obj, RecyclerView recyclerview) {
        feelist = obj;
        this.context = context;
        this.recyclerView = recyclerview;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_design_fee_content, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The RecyclerView supplies a position below getItemCount, so this lookup stays in range
        // while the list is unchanged.
        FeeContentModel detail = feelist.get(position);
        holder.title1.setText(detail.getKey());
        holder.data1.setText(detail.getValue());


    }
    @Override
    public int getItemCount() {
        return feelist.size();
    }
}
