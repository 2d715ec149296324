/*
 * Lists FeeInfoModel records, each row showing month, paid amount and status. Each row also holds
 * a nested RecyclerView that shows that record's own key/value items through FeeContentAdapter.
 * Each holder sets up its inner list's layout manager once, when the holder is created, so a
 * rebind only swaps in a new inner adapter. Binding colors the status by whether it reads "Paid".
 */
package com.torrovo.holder;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;
import com.torrovo.modal.FeeInfoModel;

import java.util.List;

public class FeeInformationAdapter extends RecyclerView.Adapter<FeeInformationAdapter.MyViewHolder> {

    private List<FeeInfoModel> feelist;
    Context context;
    RecyclerView recyclerView;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView status;
        TextView paidamount;
        TextView month_year;
        RecyclerView recyclerView_content;
        FeeContentAdapter contentadlapter;

        /**
         * This non-static inner class reads the outer adapter's context. The constructor has
         * already set it by the time onCreateViewHolder builds a holder.
         */
        public MyViewHolder(View view) {
            super(view);
            paidamount = (TextView) view.findViewById(R.id.totalpaid);
            status = (TextView) view.findViewById(R.id.status);
            month_year = (TextView) view.findViewById(R.id.month_year);
            recyclerView_content = (RecyclerView) view.findViewById(R.id.recyclerView);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView_content.setLayoutManager(mLayoutManager);
            recyclerView_content.setItemAnimator(new DefaultItemAnimator());
            // Fixed size tells the inner list that changes to its adapter's contents do not change
            // its own size.
            recyclerView_content.setHasFixedSize(true);

        }
    }

    public FeeInformationAdapter(Context context, List<FeeInfoModel> obj, RecyclerView recyclerview) {
        feelist = obj;
        this.context = context;
        this.recyclerView = recyclerview;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_design_fee_information, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        FeeInfoModel detail = feelist.get(position);
        holder.month_year.setText(detail.getMonth_year());
        holder.paidamount.setText(detail.getPaidAmount());
        holder.status.setText(detail.getStatus());


        // A new inner adapter is built on every bind, so a recycled row never shows the previous
        // record's items.
        holder.contentadlapter = new FeeContentAdapter(context,detail.getArrayList(),holder.recyclerView_content);
        holder.recyclerView_content.setAdapter(holder.contentadlapter);
        // The match ignores case, so "paid" or "PAID" also gets the present color, and getStatus
        // must not return null here. Any other value, including an empty status, gets the absent
        // color.
        if (detail.getStatus().equalsIgnoreCase("Paid")) {
            holder.status.setTextColor(context.getResources().getColor(R.color.present));
        } else {
            holder.status.setTextColor(context.getResources().getColor(R.color.absent));

        }

    }

    @Override
    public int getItemCount() {
        return feelist.size();
    }
}
