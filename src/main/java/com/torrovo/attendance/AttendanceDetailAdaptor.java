/*
 * Shows one attendance summary row for each model in a RecyclerView, with a block for each kind of
 * day or leave total. onCreateViewHolder inflates item_new_attendance, and MyViewHolder looks up
 * its layouts and count views once. For the row at a position, onBindViewHolder first hides all
 * eighteen blocks. It then shows again those whose total is non-null and not "0", and writes every
 * total into its count view. getItemCount gives the list size, which sets the positions
 * RecyclerView asks to bind.
 */
package com.torrovo.attendance;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;
import com.torrovo.modal.AttendanceNewDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * It is a adapter class that add the xml to the list items.
 **/

public class AttendanceDetailAdaptor extends RecyclerView.Adapter<AttendanceDetailAdaptor.MyViewHolder> {
    /**
     * The caller's list itself, kept by reference and not copied, so edits the caller makes to it
     * change what later binds and what getItemCount reports.
     */
    private List<AttendanceNewDetailModel> rowList;
    Context context;

    /**
     * The ArrayList is stored as a plain List. A null list is accepted here but throws a
     * NullPointerException once getItemCount calls size on it.
     */
    public AttendanceDetailAdaptor(Context context, ArrayList<AttendanceNewDetailModel> rows) {
        this.rowList = rows;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params come from the parent.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_attendance, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1, so it always indexes into rowList.
        AttendanceNewDetailModel row = rowList.get(position);

        // Holders are recycled, so every block is hidden first. Without this reset, a block shown
        // for an earlier row would stay visible on a row whose total is zero or missing.
        holder.totalPresentLayout.setVisibility(View.GONE);
        holder.totalAbsentLayout.setVisibility(View.GONE);
        holder.totalClLayout.setVisibility(View.GONE);
        holder.totalPlLayout.setVisibility(View.GONE);
        holder.totalSlLayout.setVisibility(View.GONE);
        holder.totalHalfDayOnWeeklyOffLayout.setVisibility(View.GONE);
        holder.totalPresentOnWeeklyOffLayout.setVisibility(View.GONE);
        holder.totalHalfDayonHolidayLayout.setVisibility(View.GONE);
        holder.totalHalfDayLayout.setVisibility(View.GONE);
        holder.totalWeeklyOffLayout.setVisibility(View.GONE);
        holder.totalOnHolidayLayout.setVisibility(View.GONE);
        holder.totalPresentOnHolidayLayout.setVisibility(View.GONE);
        holder.totalSingalPunchLayout.setVisibility(View.GONE);
        holder.totalSingalPunchOnWeeklyOffLayout.setVisibility(View.GONE);
        holder.TotalML_layout.setVisibility(View.GONE);
        holder.TotalMLOnWeeklyOff_layout.setVisibility(View.GONE);
        holder.TotalAbsentOnWeeklyOff_layout.setVisibility(View.GONE);
        holder.TotalSinglePunchOnHoliday_layout.setVisibility(View.GONE);

        // A block is shown only when its total is non-null and not exactly "0". For example, "2"
        // shows the block with text 2, while "0" or null leaves it hidden. Any other text, such as
        // "00" or "", counts as non-zero and is shown.
        if (!(row.getTotalPresent() == null || row.getTotalPresent().equalsIgnoreCase("0"))) {
            holder.totalPresentLayout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalAbsent() == null || row.getTotalAbsent().equalsIgnoreCase("0"))) {
            holder.totalAbsentLayout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalCL() == null || row.getTotalCL().equalsIgnoreCase("0"))) {
            holder.totalClLayout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalPL() == null || row.getTotalPL().equalsIgnoreCase("0"))) {
            holder.totalPlLayout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalSL() == null || row.getTotalSL().equalsIgnoreCase("0"))) {
            holder.totalSlLayout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalHalfDay() == null || row.getTotalHalfDay().equalsIgnoreCase("0"))) {
            holder.totalHalfDayLayout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalHalfDayOnWeeklyOff() == null || row.getTotalHalfDayOnWeeklyOff().equalsIgnoreCase("0"))) {
            holder.totalHalfDayOnWeeklyOffLayout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalWeeklyOff() == null || row.getTotalWeeklyOff().equalsIgnoreCase("0"))) {
            holder.totalWeeklyOffLayout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalOnHoliday() == null || row.getTotalOnHoliday().equalsIgnoreCase("0"))) {
            holder.totalOnHolidayLayout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalPresentOnHoliday() == null || row.getTotalPresentOnHoliday().equalsIgnoreCase("0"))) {
            holder.totalPresentOnHolidayLayout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalPresentOnWeeklyOff() == null || row.getTotalPresentOnWeeklyOff().equalsIgnoreCase("0"))) {
            holder.totalPresentOnWeeklyOffLayout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalHalfDayOnHoliday() == null || row.getTotalHalfDayOnHoliday().equalsIgnoreCase("0"))) {
            holder.totalHalfDayonHolidayLayout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalSinglePunch() == null || row.getTotalSinglePunch().equalsIgnoreCase("0"))) {
            holder.totalSingalPunchLayout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalSinglePunchOnWeeklyOff() == null || row.getTotalSinglePunchOnWeeklyOff().equalsIgnoreCase("0"))) {
            holder.totalSingalPunchOnWeeklyOffLayout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalML() == null || row.getTotalML().equalsIgnoreCase("0"))) {
            holder.TotalML_layout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalMLOnWeeklyOff() == null || row.getTotalMLOnWeeklyOff().equalsIgnoreCase("0"))) {
            holder.TotalMLOnWeeklyOff_layout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalAbsentOnWeeklyOff() == null || row.getTotalAbsentOnWeeklyOff().equalsIgnoreCase("0"))) {
            holder.TotalAbsentOnWeeklyOff_layout.setVisibility(View.VISIBLE);
        }
        if (!(row.getTotalSinglePunchOnHoliday() == null || row.getTotalSinglePunchOnHoliday().equalsIgnoreCase("0"))) {
            holder.TotalSinglePunchOnHoliday_layout.setVisibility(View.VISIBLE);
        }
        // Every count view gets its text whether or not its block is visible. A hidden block
        // therefore still holds the current row's value rather than a value left over from a
        // recycled row.
        holder.totalPresentCount.setText(row.getTotalPresent());
        holder.totalAbsentCount.setText(row.getTotalAbsent());
        holder.totalClCount.setText(row.getTotalCL());
        holder.totalPlCount.setText(row.getTotalPL());
        holder.totalPlCount.setText(row.getTotalPL());
        holder.totalSlCount.setText(row.getTotalSL());
        holder.totalHalfDayCount.setText(row.getTotalHalfDay());
        holder.totalHalfDayOnWeeklyOffCount.setText(row.getTotalHalfDayOnWeeklyOff());
        holder.totalWeeklyOffColorCount.setText(row.getTotalWeeklyOff());
        holder.totalPresentOnWeeklyOffLayoutCount.setText(row.getTotalPresentOnWeeklyOff());
        holder.totalOnHolidayCount.setText(row.getTotalOnHoliday());
        holder.totalPresentOnHolidayCount.setText(row.getTotalPresentOnHoliday());
        holder.totalHalfDayOnHolidayCount.setText(row.getTotalHalfDayOnHoliday());
        holder.totalSinglePunchCount.setText(row.getTotalSinglePunch());
        holder.totalSingalPunchonWeeklyOffCount.setText(row.getTotalSinglePunchOnWeeklyOff());
        holder.totalMlCount.setText(row.getTotalML());
        holder.TotalMLOnWeeklyOffCount.setText(row.getTotalMLOnWeeklyOff());
        holder.TotalAbsentOnWeeklyOffCount.setText(row.getTotalAbsentOnWeeklyOff());
        holder.TotalSinglePunchOnHolidayCount.setText(row.getTotalSinglePunchOnHoliday());

    }

    @Override
    public int getItemCount() {
        // Drives how many positions RecyclerView binds, read live from the shared list.
        return rowList.size();
    }

    /**
     * Caches the views of one inflated row so that each bind sets text and visibility without
     * searching the view tree again. Each LinearLayout block pairs with one count TextView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public count views whose text onBindViewHolder replaces on every bind.
         */
        public TextView totalPresentCount, totalAbsentCount, totalClCount, totalPlCount, totalSlCount,
                totalHalfDayCount, totalHalfDayOnWeeklyOffCount, totalWeeklyOffColorCount
                , totalPresentOnWeeklyOffLayoutCount, totalOnHolidayCount, totalPresentOnHolidayCount,
                totalHalfDayOnHolidayCount, totalSinglePunchCount, totalSingalPunchonWeeklyOffCount;
        /**
         * These layouts are private, but the enclosing adapter can still reach them because
         * MyViewHolder is an inner class. onBindViewHolder toggles only their visibility.
         */
        private LinearLayout totalPresentLayout, totalAbsentLayout, totalClLayout, totalPlLayout,
                totalSlLayout, totalHalfDayLayout, totalHalfDayOnWeeklyOffLayout, totalHalfDayonHolidayLayout
                , totalWeeklyOffLayout, totalPresentOnWeeklyOffLayout, totalOnHolidayLayout,
                totalPresentOnHolidayLayout, totalSingalPunchLayout, totalSingalPunchOnWeeklyOffLayout;
        private LinearLayout TotalML_layout, TotalMLOnWeeklyOff_layout, TotalAbsentOnWeeklyOff_layout,
                TotalSinglePunchOnHoliday_layout;
        public TextView totalMlCount,TotalMLOnWeeklyOffCount,TotalAbsentOnWeeklyOffCount,
                TotalSinglePunchOnHolidayCount;
        /**
         * findViewById returns null when an id is missing from item_new_attendance, and the first
         * bind that touches that view then throws a NullPointerException. Each id here must
         * therefore exist in that layout.
         */
        public MyViewHolder(@NonNull View view) {
            super(view);

            totalPresentLayout = view.findViewById(R.id.totalPresentLayout);
            totalAbsentLayout = view.findViewById(R.id.totalAbsentLayout);
            totalClLayout = view.findViewById(R.id.totalClLayout);
            totalPlLayout = view.findViewById(R.id.totalPlLayout);
            totalSlLayout = view.findViewById(R.id.totalSlLayout);
            totalHalfDayLayout = view.findViewById(R.id.totalHalfDayLayout);
            totalHalfDayLayout = view.findViewById(R.id.totalHalfDayLayout);
            totalHalfDayOnWeeklyOffLayout = view.findViewById(R.id.totalHalfDayOnWeeklyOffLayout);
            totalHalfDayonHolidayLayout = view.findViewById(R.id.totalHalfDayonHolidayLayout);
            totalWeeklyOffLayout = view.findViewById(R.id.totalWeeklyOffLayout);
            totalPresentOnWeeklyOffLayout = view.findViewById(R.id.totalPresentOnWeeklyOffLayout);
            totalOnHolidayLayout = view.findViewById(R.id.totalOnHolidayLayout);
            // The id's spelling differs from the field's, so a rename must keep this field bound
            // to R.id.TotalPresentOnHolidayLayout.
            totalPresentOnHolidayLayout = view.findViewById(R.id.TotalPresentOnHolidayLayout);

            totalPresentCount = view.findViewById(R.id.totalPresentCount);
            totalAbsentCount = view.findViewById(R.id.totalAbsentCount);
            totalClCount = view.findViewById(R.id.totalClCount);
            totalPlCount = view.findViewById(R.id.totalPlCount);
            totalSlCount = view.findViewById(R.id.totalSlCount);
            totalHalfDayCount = view.findViewById(R.id.totalHalfDayCount);
            totalHalfDayOnWeeklyOffCount = view.findViewById(R.id.totalHalfDayOnWeeklyOffCount);
            totalWeeklyOffColorCount = view.findViewById(R.id.totalWeeklyOffColorCount);
            totalPresentOnWeeklyOffLayoutCount = view.findViewById(R.id.totalPresentOnWeeklyOffLayoutCount);
            totalOnHolidayCount = view.findViewById(R.id.totalOnHolidayCount);
            totalPresentOnHolidayCount = view.findViewById(R.id.totalPresentOnHolidayCount);
            totalHalfDayOnHolidayCount = view.findViewById(R.id.totalHalfDayOnHolidayCount);
            // The field totalSinglePunchCount reads the id totalSingalPunchCount; onBindViewHolder
            // writes the single punch total through this field.
            totalSinglePunchCount = view.findViewById(R.id.totalSingalPunchCount);
            totalSingalPunchonWeeklyOffCount = view.findViewById(R.id.totalSingalPunchonWeeklyOffCount);
            totalSingalPunchLayout = view.findViewById(R.id.totalSingalPunchLayout);

            totalSingalPunchOnWeeklyOffLayout = view.findViewById(R.id.totalSingalPunchOnWeeklyOffLayout);
            // The ML block and its count view are looked up as a pair, matching the TotalML_layout
            // check and the totalMlCount text set in onBindViewHolder.
            TotalML_layout = view.findViewById(R.id.TotalML_layout);
            totalMlCount = view.findViewById(R.id.TotalMLCount);

            TotalMLOnWeeklyOff_layout = view.findViewById(R.id.TotalMLOnWeeklyOff_layout);
            TotalMLOnWeeklyOffCount = view.findViewById(R.id.TotalMLOnWeeklyOffCount);


            // The absent-on-weekly-off pair, bound from getTotalAbsentOnWeeklyOff for both
            // visibility and text.
            TotalAbsentOnWeeklyOff_layout = view.findViewById(R.id.TotalAbsentOnWeeklyOff_layout);
            TotalAbsentOnWeeklyOffCount = view.findViewById(R.id.TotalAbsentOnWeeklyOffCount);

            // The single-punch-on-holiday pair. It is the last block reset, checked and filled in
            // onBindViewHolder.
            TotalSinglePunchOnHoliday_layout = view.findViewById(R.id.TotalSinglePunchOnHoliday_layout);
            TotalSinglePunchOnHolidayCount = view.findViewById(R.id.TotalSinglePunchOnHolidayCount);

        }
    }
}
