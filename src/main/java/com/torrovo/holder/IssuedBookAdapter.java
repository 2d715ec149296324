/*
 * Lists issued library books in a BaseAdapter, filling each row's title, dates, fine and issue
 * status. Each row hides its actual-return-date and fine sections when they have nothing to show.
 * A search filter rebuilds the shown list from a copy taken at construction, matching the
 * lowercased text against each title and return date. The shown list is the caller's own
 * ArrayList, so filtering changes it in place.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;
import com.torrovo.modal.IssuedBookModal;

import java.util.ArrayList;
import java.util.List;

public class IssuedBookAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * The caller's list, shown and filtered in place; memberData points to the same object.
     */
    private ArrayList<IssuedBookModal> list;

    public List<IssuedBookModal> memberData;
    /**
     * A copy made once in the constructor, which filter draws from. Items added to the caller's
     * list later are not in it.
     */
    private ArrayList<IssuedBookModal> arraylist;

    public IssuedBookAdapter(Activity a, ArrayList<IssuedBookModal> list) {
        this.activity = a;
        this.list = list;
        this.memberData = list;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<IssuedBookModal>();
        this.arraylist.addAll(list);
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
        // Ids are positions, so an item's id changes when filtering moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A recycled row is reused when offered. Every view below is reset on each call, so
        // nothing from the row's last item remains.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_issued_book_adaptor, null);
        }

        // Looked up by the support library's id, so the row layout must contain a view with that
        // id.
        TextView title = (TextView) vi.findViewById(android.support.v4.R.id.title);
        LinearLayout actualReturnDateLayout = (LinearLayout) vi.findViewById(R.id.actualReturnDateLayout);
        LinearLayout fineLayout = (LinearLayout) vi.findViewById(R.id.fineLayout);

        TextView return_date = (TextView) vi.findViewById(R.id.return_date);
        TextView issue_date = (TextView) vi.findViewById(R.id.issue_date);
        TextView exact_return_date = (TextView) vi.findViewById(R.id.exact_return_date);
        TextView fine = (TextView) vi.findViewById(R.id.fine);
        TextView issue_return = (TextView) vi.findViewById(R.id.issue_return);

        final IssuedBookModal detail = list.get(position);

        title.setText(detail.getTitle());
        exact_return_date.setText(detail.getExact_return_date());


        // An empty actual-return date hides its section, though the text is still set above.
        if (detail.getExact_return_date().equals("")) {
            actualReturnDateLayout.setVisibility(View.GONE);
        } else {
            actualReturnDateLayout.setVisibility(View.VISIBLE);
        }

        fine.setText(detail.getFine());

        // Only the exact string "0.00" hides the fine; "0" or "0.0" still shows it.
        if (detail.getFine().equals("0.00")) {
            fineLayout.setVisibility(View.GONE);
        } else {
            fineLayout.setVisibility(View.VISIBLE);
        }


        // The match is exact and case-sensitive, so "issued" or "Returned" both take the second
        // color.
        if (detail.getIssue_return().equals("Issued")) {
            issue_return.setTextColor(Color.parseColor("#ff99cc00"));
        } else {
            issue_return.setTextColor(Color.parseColor("#ff0000"));
        }


        issue_return.setText(detail.getIssue_return());
        return_date.setText(detail.getReturnDate());
        issue_date.setText(detail.getIssueDate());
        return vi;
    }


    // Keeps the books whose title or return date contains the text; empty text restores all
    public void filter(String charText) {
        // Lowercasing uses the default locale and is applied to both sides of the match, so "MATH"
        // matches "Mathematics".
        charText = charText.toLowerCase();
        // This clears the caller's list too, since list is that same object.
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);

        } else {
            for (IssuedBookModal pic : arraylist) {
                if (pic.getTitle().toLowerCase().contains(charText) || pic.getReturnDate().toLowerCase().contains(charText)) {
                    list.add(pic);
                }
            }
        }

        // This runs after the rebuild, so the ListView rereads getCount and getView against the
        // new contents.
        notifyDataSetChanged();
    }
}
