/*
 * Backs a list of issued-book rows, each showing a title, issue and due dates, an optional actual
 * return date, a fine and a status, plus a return button. The constructor keeps the caller's list
 * as both the displayed list and memberData, and copies it into a snapshot that filter rebuilds
 * from. Tapping a row's return button opens a confirmation dialog. Its Yes button passes that
 * row's issue id and fine to NewBookIssueReturn.returnBookMethod. Because the displayed list is
 * the caller's own object, filter also changes what the caller sees in it.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovo.ais_karnal.NewBookIssueReturn;
import com.torrovo.ais_karnal.R;
import com.torrovo.modal.IssuedBookModal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookIssueReturnAdaptor extends BaseAdapter {
    /**
     * The inflater of the context this adapter was made with.
     */
    private LayoutInflater inflater = null;
    /**
     * The same object as list, so it holds the filtered contents too.
     */
    public List<IssuedBookModal> memberData;
    private Activity activity;
    /**
     * list is the caller's list and is what getCount, getItem and getView read. arraylist is a
     * copy made once in the constructor, so rows added to the caller's list later are dropped the
     * next time filter runs.
     */
    private ArrayList<IssuedBookModal> list,arraylist;

    public BookIssueReturnAdaptor(Activity a, ArrayList<IssuedBookModal>
            song) {
        activity = a;
        list = song;
        memberData = song;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist=new ArrayList<IssuedBookModal>();
        arraylist.addAll(song);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_issued_book, null);

        TextView title = (TextView) vi.findViewById(android.support.v4.R.id.title);
        final TextView returnBook = (TextView) vi.findViewById(R.id.returnBook);
        LinearLayout actualReturnDateLayout = (LinearLayout) vi.findViewById(R.id.actualReturnDateLayout);
        LinearLayout statusLayout = (LinearLayout) vi.findViewById(R.id.statusLayout);
        LinearLayout fineLayout = (LinearLayout) vi.findViewById(R.id.fineLayout);
        TextView return_date = (TextView) vi.findViewById(R.id.return_date);
        TextView issue_date = (TextView) vi.findViewById(R.id.issue_date);
        TextView exact_return_date = (TextView) vi.findViewById(R.id.exact_return_date);
        TextView fine = (TextView) vi.findViewById(R.id.fine);

        TextView issue_return = (TextView) vi.findViewById(R.id.issue_return); // Status
        // The tag carries the row's position into the click handler. A recycled view gets a new
        // tag on each bind, so a click acts on the row the view currently shows.
        returnBook.setTag(position);
        IssuedBookModal song = list.get(position);
        title.setText(song.getTitle());
        exact_return_date.setText(song.getExact_return_date());

        // Each getter tested with equals here must return non-null, or getView throws
        // NullPointerException. An empty actual return date hides its row.
        if (song.getExact_return_date().equals("")) {
            actualReturnDateLayout.setVisibility(View.GONE);
        } else {
            actualReturnDateLayout.setVisibility(View.VISIBLE);
        }

        fine.setText(song.getFine());

        // This is a text match, not a numeric one: only "0.00" and "0" hide the fine, while "0.0"
        // would still show.
        if (song.getFine().equals("0.00") || song.getFine().equals("0")) {

            fineLayout.setVisibility(View.GONE);
        } else {
            fineLayout.setVisibility(View.VISIBLE);
        }

        // An empty status hides the status row. "Issued" is drawn in green, and any other
        // non-empty status, such as "Returned", in red.
        if (song.getIssue_return().equals("")) {
            statusLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            if (song.getIssue_return().equals("Issued")) {

                issue_return.setTextColor(Color.parseColor("#ff99cc00"));
            } else {
                issue_return.setTextColor(Color.parseColor("#ff0000"));
            }
        }

        issue_return.setText(song.getIssue_return());

        return_date.setText(song.getReturnDate());

        issue_date.setText(song.getIssueDate());

        returnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure you want to return this book ?");
                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the position from the tag when Yes is tapped, then sends that
                        // row's issue id and fine.
                        int position = (Integer) returnBook.getTag();

                        NewBookIssueReturn.returnBookMethod(list.get(position).getIssue_id(), list.get(position).getFine());
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        notifyDataSetChanged();
        return vi;

    }

    public void filter(String charText) {
        // Lowercasing both sides with the default locale makes matching ignore case, so "HAR"
        // matches the title "Harry Potter".
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        // An empty query restores every snapshot item in its original order.
        if (charText.length() == 0) {
            list.addAll(arraylist);
        }
        else
        {
            for (IssuedBookModal pic : arraylist)
            {
                // Keeps an item when the query occurs in its title or in its return date text.
                if (pic.getTitle().toLowerCase(Locale.getDefault()).contains(charText)||pic.getReturnDate().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    list.add(pic);
                }
            }
        }

        notifyDataSetChanged();
    }

}
