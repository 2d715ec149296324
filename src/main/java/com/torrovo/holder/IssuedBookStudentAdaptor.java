/*
 * Lists a student's issued library books in a BaseAdapter, filling title, dates, fine and status
 * for each row and hiding the sections that are empty or zero. Each getView call also scans the
 * whole shown list to toggle the static returnBook view on IssuedBookStudent. Search filtering
 * rebuilds the caller's list in place from a copy taken at construction. As rows are redrawn, the
 * reminder follows whatever the filter leaves.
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

import com.torrovo.ais_karnal.IssuedBookStudent;
import com.torrovo.ais_karnal.R;
import com.torrovo.modal.IssuedBookModal;

import java.util.ArrayList;
import java.util.List;

public class IssuedBookStudentAdaptor extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * The caller's list, shown and filtered in place; memberData points to the same object.
     */
    private ArrayList<IssuedBookModal> list;

    public List<IssuedBookModal> memberData;
    /**
     * The snapshot that filter rebuilds from; items added to the passed list after construction
     * are not in it.
     */
    private ArrayList<IssuedBookModal> arraylist;

    public IssuedBookStudentAdaptor(Activity a, ArrayList<IssuedBookModal> list) {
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
        // The position serves as the id, so an item's id changes when filtering moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null) {
            // A reused row keeps its old section visibility until the branches below set it, and
            // each branch does.
            vi = inflater.inflate(R.layout.item_issued_book_, null);
        }

        TextView title = (TextView) vi.findViewById(android.support.v4.R.id.title);
        LinearLayout actualReturnDateLayout = (LinearLayout) vi.findViewById(R.id.actualReturnDateLayout);
        LinearLayout statusLayout = (LinearLayout) vi.findViewById(R.id.statusLayout);
        LinearLayout fineLayout = (LinearLayout) vi.findViewById(R.id.fineLayout);

        TextView return_date = (TextView) vi.findViewById(R.id.return_date);
        TextView issue_date = (TextView) vi.findViewById(R.id.issue_date);
        TextView exact_return_date = (TextView) vi.findViewById(R.id.exact_return_date);
        TextView fine = (TextView) vi.findViewById(R.id.fine);
        TextView issue_return = (TextView) vi.findViewById(R.id.issue_return);

        final IssuedBookModal detail = list.get(position);

        title.setText(detail.getTitle());
        exact_return_date.setText(detail.getExact_return_date());

        // The return reminder on IssuedBookStudent shows while any listed book has a return date.
        // That view must be set before the list shows.
        boolean due = false;
        for (IssuedBookModal book : list) {
            // This ORs each check without stopping early. Return dates "" and "x" give true, while
            // two empty dates give false.
            due |= !book.getReturnDate().equals("");
        }
        // The scan runs each time a row is drawn. When the filter leaves no rows, getView is not
        // called and the view keeps its last state.
        if (!due) {
            IssuedBookStudent.returnBook.setVisibility(View.GONE);
        } else {
            IssuedBookStudent.returnBook.setVisibility(View.VISIBLE);
        }


        if (detail.getExact_return_date().equals("")) {
            actualReturnDateLayout.setVisibility(View.GONE);
        } else {
            actualReturnDateLayout.setVisibility(View.VISIBLE);
        }

        fine.setText(detail.getFine());

        // Both "0.00" and "0" hide the fine, while other spellings such as "0.0" still show it.
        if (detail.getFine().equals("0.00") || detail.getFine().equals("0")) {
            fineLayout.setVisibility(View.GONE);
        } else {
            fineLayout.setVisibility(View.VISIBLE);
        }

        // An empty status hides its section, but the text is still set below, to the empty string.
        if (detail.getIssue_return().equals("")) {
            statusLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);

            // The match is exact and case-sensitive, so only "Issued" takes the first color.
            if (detail.getIssue_return().equals("Issued")) {
                issue_return.setTextColor(Color.parseColor("#ff99cc00"));
            } else {
                issue_return.setTextColor(Color.parseColor("#ff0000"));
            }

        }
        issue_return.setText(detail.getIssue_return());
        return_date.setText(detail.getReturnDate());
        issue_date.setText(detail.getIssueDate());
       return vi;
    }

    // Keeps the books whose title or return date contains the text; empty text restores all
    public void filter(String charText) {
        // Lowercasing uses the default locale on both sides of the match, so "MATH" matches
        // "Mathematics".
        charText = charText.toLowerCase();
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

        // This runs after the rebuild, so the ListView redraws its rows, and drawing them reruns
        // the reminder scan.
        notifyDataSetChanged();
    }
}
