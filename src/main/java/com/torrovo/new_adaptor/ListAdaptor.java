/*
 * Shows notifications grouped by date in a RecyclerView. Each row is a date header above an
 * expanding grid whose cells come from a ListCatalogueAdaptor over that group's items. Tapping a
 * cell builds a Bundle from the item's fields and opens a detail activity chosen by the item's
 * icon-type string. filter() rebuilds the shared dateGroups list from a snapshot and refreshes the
 * view. Binding, filtering and the click handler all index the same dateGroups, so a click always
 * reads the groups as they were after the last filter.
 */
package com.torrovo.new_adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovo.ais_karnal.ExamDetails;
import com.torrovo.ais_karnal.R;
import com.torrovo.help.ExpandableHeightGridView;
import com.torrovo.new_model.ListCatalogueAdaptor;
import com.torrovo.new_model.ListItem;
import com.torrovo.new_model.NewNotificationModel;
import com.torrovo.new_style.CircularEdit;
import com.torrovo.new_style.ImportantInfoDetail;
import com.torrovo.new_style.ListeningModuleDetail;
import com.torrovo.new_style.MySyllabusDetail;
import com.torrovo.new_style.NewFeedbackDetail;
import com.torrovo.new_style.NewHomeworkDetail;
import com.torrovo.new_style.NewNotificationDetail;
import com.torrovo.new_style.NewPTMDetail_for_Admin;
import com.torrovo.new_style.NewTeacherDetail_for_Admin;
import com.torrovo.new_style.RhymesDetail;
import com.torrovo.new_style.ScheduleCalenderDetail;
import com.torrovo.new_style.Teacher_Remarks_details_foradmin_Detail;
import com.torrovo.new_style.VisitorsDetail;
import com.torrovo.new_style.ptm.NewNotificationDetailEdit;
import com.torrovo.new_style.ptm.Ptm_details;

import java.util.ArrayList;
import java.util.List;

public class ListAdaptor extends RecyclerView.Adapter<ListAdaptor.MyViewHolder> {
    /**
     * The list currently on screen. Row positions from the RecyclerView and the click handler's
     * lookups both index into it, so it must agree with what was last reported through
     * notifyDataSetChanged.
     */
    private List<NewNotificationModel> dateGroups;
    ArrayList<ListItem> listItems1 = new ArrayList<ListItem>();
    /**
     * Used to start the detail activities and, cast to Activity, to build each row's grid adapter.
     */
    Context context;
    /**
     * Needed only to turn a tapped row's root view back into a position in dateGroups.
     */
    RecyclerView recyclerView;
    /**
     * Copy of every group, taken once in the constructor. filter() rebuilds dateGroups from it, so
     * later changes to the caller's list never reach the filter source.
     */
    private List<NewNotificationModel> arraylist;

    /**
     * Inner, non-static holder, so it reads the adaptor's dateGroups, context and recyclerView
     * directly rather than keeping its own copies.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView year_month, date;
        ExpandableHeightGridView listView;
        LinearLayout date_layout;

        public MyViewHolder(View view) {
            super(view);
            year_month = (TextView) view.findViewById(R.id.year_month);
            date_layout = (LinearLayout) view.findViewById(R.id.date_layout);
            date = (TextView) view.findViewById(R.id.date);
            listView = (ExpandableHeightGridView) view.findViewById(R.id.brand);
            listView.setExpanded(true);

            // Reads the first item of the first group, so dateGroups and its first group must both
            // be non-empty whenever a holder is created. A "mysyllabus" first item hides the date
            // header on every row this holder ever shows.
            if (dateGroups.get(0).getListItems().get(0).getShowIconType().equals("mysyllabus")) {
                date_layout.setVisibility(View.GONE);
            }

            // Set once per holder. The row is looked up when the click happens, not when the
            // holder is built, so a recycled holder acts on whichever group it is showing now.
            // position1 is the tapped cell's index within that group's item list.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position1, long id) {
                    //getting the position of the item in recyclerview
                    int position = recyclerView.getChildLayoutPosition(view);
                    Intent intent;
                    // The keys date, year_month, title, sender, description and image go into
                    // every bundle. The branches below add their own keys and may replace some of
                    // these.
                    Bundle bundle = new Bundle();
                    bundle.putString("date", dateGroups.get(position).getDateCategoryName());
                    bundle.putString("year_month", dateGroups.get(position).getYear_month());
                    bundle.putString("title", dateGroups.get(position).getListItems().get(position1).getTitle());
                    bundle.putString("sender", dateGroups.get(position).getListItems().get(position1).getSender());
                    bundle.putString("description", dateGroups.get(position).getListItems().get(position1).getDescription());
                    bundle.putString("image", dateGroups.get(position).getListItems().get(position1).getAttachment());

                    // Routing compares the icon type with fixed strings, case-sensitively, and the
                    // first match wins. For example, "pencil_homework" opens NewHomeworkDetail
                    // with the class, homework id, PDF path and video. A null icon type throws
                    // NullPointerException here.
                    if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("pencil_homework")) {
                        intent = new Intent(context, NewHomeworkDetail.class);

                        bundle.putString("class_section", dateGroups.get(position).getListItems().get(position1).getClass_section());
                        bundle.putString("homework_id", dateGroups.get(position).getListItems().get(position1).getHomework_id());
                        bundle.putString("pdf_path", dateGroups.get(position).getListItems().get(position1).getPdfPath());
                        bundle.putString("video", dateGroups.get(position).getListItems().get(position1).getVideourl());
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("pencil_exam")) {
                        intent = new Intent(context, ExamDetails.class);
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("pencil")) {
                        bundle.putString("student_name", dateGroups.get(position).getListItems().get(position1).getStudentname());
                        bundle.putString("class_section", dateGroups.get(position).getListItems().get(position1).getClass_section());
                        bundle.putString("video", dateGroups.get(position).getListItems().get(position1).getVideourl());
                        intent = new Intent(context, Teacher_Remarks_details_foradmin_Detail.class);
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("circular_edit")) {
                        bundle.putString("student_name", dateGroups.get(position).getListItems().get(position1).getStudentname());
                        bundle.putString("class_section", dateGroups.get(position).getListItems().get(position1).getClass_section());
                        bundle.putString("video", dateGroups.get(position).getListItems().get(position1).getVideourl());
                        bundle.putString("id", dateGroups.get(position).getListItems().get(position1).getPta_id());
                        intent = new Intent(context, CircularEdit.class);
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("PTM")) {
                        bundle.putString("student_name", dateGroups.get(position).getListItems().get(position1).getStudentname());
                        bundle.putString("pta_id", dateGroups.get(position).getListItems().get(position1).getPta_id());
                        bundle.putString("class_section", dateGroups.get(position).getListItems().get(position1).getClass_section());
                        bundle.putString("feedback", dateGroups.get(position).getListItems().get(position1).getFeedback());
                        bundle.putString("teacher", dateGroups.get(position).getListItems().get(position1).getFeedback_teacher());
                        bundle.putString("feedback_time", dateGroups.get(position).getListItems().get(position1).getFeedback_time());
                        intent = new Intent(context, Ptm_details.class);
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("pencil_adminteacher_remarks")) {
                        bundle.putString("student_name", dateGroups.get(position).getListItems().get(position1).getStudentname());
                        bundle.putString("class_section", dateGroups.get(position).getListItems().get(position1).getClass_section());
                        intent = new Intent(context, Teacher_Remarks_details_foradmin_Detail.class);
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("visitors")) {
                        bundle.putString("name", dateGroups.get(position).getListItems().get(position1).getName());
                        bundle.putString("gender", dateGroups.get(position).getListItems().get(position1).getGender());
                        bundle.putString("address1", dateGroups.get(position).getListItems().get(position1).getAddress1());
                        bundle.putString("country", dateGroups.get(position).getListItems().get(position1).getCountry());
                        bundle.putString("state", dateGroups.get(position).getListItems().get(position1).getState());
                        bundle.putString("city", dateGroups.get(position).getListItems().get(position1).getCity());
                        bundle.putString("pin_code", dateGroups.get(position).getListItems().get(position1).getPin_code());
                        bundle.putString("phone", dateGroups.get(position).getListItems().get(position1).getPhone());
                        bundle.putString("mobile", dateGroups.get(position).getListItems().get(position1).getMobile());
                        bundle.putString("email", dateGroups.get(position).getListItems().get(position1).getEmail());
                        bundle.putString("visit_purpose", dateGroups.get(position).getListItems().get(position1).getDescription());
                        // Replaces the "image" value put earlier, so visitors send getImage()
                        // instead of the attachment.
                        bundle.putString("image", dateGroups.get(position).getListItems().get(position1).getImage());
                        bundle.putString("Date_needed", dateGroups.get(position).getListItems().get(position1).getDate_needed());
                        bundle.putString("visit_date", dateGroups.get(position).getListItems().get(position1).getVisit_date());
                        bundle.putString("visit_time", dateGroups.get(position).getListItems().get(position1).getVisit_time());
                        bundle.putString("visit_person_name", dateGroups.get(position).getListItems().get(position1).getVisitname());
                        intent = new Intent(context, VisitorsDetail.class);
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("pencil_feedback")) {
                        bundle.putString("name", dateGroups.get(position).getListItems().get(position1).getName());
                        intent = new Intent(context, NewFeedbackDetail.class);
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("edit_notification")) {
                        intent = new Intent(context, NewNotificationDetailEdit.class);
                        bundle.putString("id", dateGroups.get(position).getListItems().get(position1).getPta_id());
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("edit_impinfo")) {
                        intent = new Intent(context, ImportantInfoDetail.class);
                        bundle.putString("id", dateGroups.get(position).getListItems().get(position1).getPta_id());
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("listeningmodule")) {
                        intent = new Intent(context, ListeningModuleDetail.class);
                        bundle.putString("id", dateGroups.get(position).getListItems().get(position1).getPta_id());
                        // Replaces the common "title" with the item's description; the mysyllabus
                        // branch does the same.
                        bundle.putString("title", dateGroups.get(position).getListItems().get(position1).getDescription());
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("schedule_calender")) {
                        intent = new Intent(context, ScheduleCalenderDetail.class);
                        bundle.putString("id", dateGroups.get(position).getListItems().get(position1).getPta_id());
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("rhymes")) {
                        intent = new Intent(context, RhymesDetail.class);
                        bundle.putString("id", dateGroups.get(position).getListItems().get(position1).getPta_id());
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("mysyllabus")) {
                        intent = new Intent(context, MySyllabusDetail.class);
                        bundle.putString("id", dateGroups.get(position).getListItems().get(position1).getPta_id());
                        bundle.putString("title", dateGroups.get(position).getListItems().get(position1).getDescription());
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("ptm_admin")) {
                        bundle.putString("name", dateGroups.get(position).getListItems().get(position1).getName());
                        bundle.putString("class_section", dateGroups.get(position).getListItems().get(position1).getClass_section());
                        intent = new Intent(context, NewPTMDetail_for_Admin.class);
                    } else if (dateGroups.get(position).getListItems().get(position1).getShowIconType().equals("remark_admin")) {
                        bundle.putString("name", dateGroups.get(position).getListItems().get(position1).getName());
                        bundle.putString("class_section", dateGroups.get(position).getListItems().get(position1).getClass_section());
                        bundle.putString("studentname", dateGroups.get(position).getListItems().get(position1).getStudentname());
                        intent = new Intent(context, NewTeacherDetail_for_Admin.class);
                    } else {
                        intent = new Intent(context, NewNotificationDetail.class);
                        bundle.putString("id", dateGroups.get(position).getListItems().get(position1).getHomework_id());
                    }


                    // The extras are attached only after the branch has run, so every key a branch
                    // added or replaced reaches the activity.
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        }

    }


    /**
     * dateGroups is kept by reference. filter() clears and refills it in place, so the list the
     * caller passed changes too.
     */
    public ListAdaptor(Context context, List<NewNotificationModel> dateGroups, RecyclerView recyclerView) {
        this.dateGroups = dateGroups;
        this.context = context;
        this.recyclerView = recyclerView;
        // The snapshot copies references only. The NewNotificationModel objects are shared with
        // the caller's list, so edits inside a group show in both lists.
        this.arraylist = new ArrayList<NewNotificationModel>();
        this.arraylist.addAll(dateGroups);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and viewType is ignored. attachToRoot is false because
        // the RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_notification, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Binding only sets the header text and the grid adapter. Click handling is already wired
        // in the holder.
        final NewNotificationModel homeMobileListModal = dateGroups.get(position);
        holder.year_month.setText(homeMobileListModal.getYear_month());
        holder.date.setText(homeMobileListModal.getDateCategoryName());
        // A new ListCatalogueAdaptor is made on each bind for the group's item list. The context
        // must be an Activity, or this cast throws ClassCastException.
        ListCatalogueAdaptor stringArrayAdapter = new ListCatalogueAdaptor((Activity)context, homeMobileListModal.getListItems());
        holder.listView.setAdapter(stringArrayAdapter);

    }

    @Override
    public int getItemCount() {
        // After filter() this is the number of matching groups, which can be zero.
        return dateGroups.size();
    }

    // Keeps the groups whose title, description, date or month contains the text
    public void filter(String charText) {
        // charText must not be null. The query and each field are lowercased with the default
        // locale, so matching ignores case.
        charText = charText.toLowerCase();
        // Clearing first means a query that matches nothing leaves zero rows. It also empties the
        // caller's list, because both refer to the same object.
        dateGroups.clear();
        listItems1.clear();
        if (charText.length() == 0) {
            // An empty query restores every snapshot group in its original order.
            dateGroups.addAll(arraylist);
        } else {
            for (NewNotificationModel wp : arraylist) {
                ArrayList<ListItem> listItems = new ArrayList<ListItem>();
                listItems.addAll(wp.getListItems());
                for (ListItem listItem : listItems) {
                    // A group is kept whole, with all its items, as soon as any one item matches.
                    // For example, "math" keeps a group of three items even if only one title
                    // contains it. Date and month belong to the group, so a match there keeps
                    // every group of that date. A null title or description throws.
                    if (listItem.getTitle().toLowerCase().contains(charText) || wp.getDateCategoryName().toLowerCase().contains(charText)
                            || wp.getYear_month().toLowerCase().contains(charText) || listItem.getDescription().toLowerCase().contains(charText)) {
                        // contains() stops a group being added again when a second item in it
                        // matches. Kept groups stay in snapshot order.
                        if (!dateGroups.contains(wp)) {
                            dateGroups.add(wp);
                        }
                    }
                }

            }
        }
        // A full refresh, because rows can be both removed and restored in one call.
        notifyDataSetChanged();
    }
}
