/*
 * A fragment that receives its documents through its arguments bundle and lists them.
 * showDocuments is static and also serves HealthProfile: it lists titles and opens a tapped
 * document in ViewDocImage.
 */
package com.torrovo.ais_karnal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torrovo.modal.Pdf;

import java.util.ArrayList;

/**
 * The profile's exam result documents; a tap opens one.
 */
public class ExamResult extends Fragment {

    /**
     * onCreateView reads "documents" from the arguments, so the fragment has to be created through
     * this method.
     */
    public static ExamResult newInstance(ArrayList<Pdf> results) {
        ExamResult fragment = new ExamResult();
        Bundle args = new Bundle();
        args.putSerializable("documents", results);
        fragment.setArguments(args);
        return fragment;
    }

    /** Lists the documents' titles; a tap opens the document in ViewDocImage. */
    static void showDocuments(View v, ArrayList<Pdf> documents) {
        ArrayList<String> titles = new ArrayList<>();
        // Titles are built in document order, so a list position indexes both lists.
        for (Pdf pdf : documents) {
            titles.add(pdf.getTitle());
        }
        ListView list = (ListView) v.findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(v.getContext(), android.R.layout.simple_list_item_1, titles));
        // The document's file is passed as the "url" extra, with its title.
        list.setOnItemClickListener((parent, view, position, id) -> v.getContext().startActivity(
                new Intent(v.getContext(), ViewDocImage.class).putExtra("url", documents.get(position).getFile())
                        .putExtra("title", documents.get(position).getTitle())));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.profile_tab, container, false);
        // Only the document list is used here, so profile_tab's text area is hidden.
        v.findViewById(R.id.body).setVisibility(View.GONE);
        showDocuments(v, (ArrayList<Pdf>) getArguments().getSerializable("documents"));
        return v;
    }
}
