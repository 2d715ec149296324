package com.torrovo.attendance;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;
import com.torrovo.new_model.AttendanceDetailModel;

import java.util.List;

/**
 * It is a adapter class that add the xml to the list items.
 **/

public class AttendanceDetailAdaptorStudent extends RecyclerView.Adapter<AttendanceDetailAdaptorStudent.MyViewHolder> {
    private List<AttendanceDetailModel> rowList;
    Context context;

    public AttendanceDetailAdaptorStudent(Context context, List<AttendanceDetailModel> rows) {
        this.rowList = rows;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attendence, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AttendanceDetailModel row = rowList.get(position);

        // The color is parsed only for a non-empty code; an empty one clears a recycled row's
        // swatch. Color.parseColor throws IllegalArgumentException for text it cannot read, such
        // as "#12" or "blue-ish". A null code throws at equals before parsing.
        if(!row.getColor_code().equals("")) {
            holder.colorName.setBackgroundColor(Color.parseColor(row.getColor_code()));
        } else {
            holder.colorName.setBackground(null);
        }
   
        // One row is one leave type: a color swatch, its name and its total.
        holder.leaveName.setText(row.getLeave_name());
        holder.leaveCount.setText(row.getTotal_leave());

    }

    @Override
    public int getItemCount() {
        return rowList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView colorName, leaveName, leaveCount;
        public MyViewHolder(@NonNull View view) {
            super(view);
            // These ids must exist in item_attendence, or the fields stay null and binding throws.
            colorName = (TextView) view.findViewById(R.id.colorName);
            leaveName = (TextView) view.findViewById(R.id.leaveName);
            leaveCount = (TextView) view.findViewById(R.id.leaveCount);
          
        }
    }
}
