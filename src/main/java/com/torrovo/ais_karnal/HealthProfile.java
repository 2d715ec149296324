/*
 * A fragment that shows the health fields and the health documents passed in through its
 * arguments. The fields are stored as label and value pairs and rendered into body by
 * PersonalInfo.rows; the documents are listed by ExamResult.showDocuments.
 */
package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovo.modal.Pdf;

import java.util.ArrayList;

/**
 * The profile's health details and its health documents; a tap opens a document.
 */
public class HealthProfile extends Fragment {

    public static HealthProfile newInstance(String blood_group, String allergies, String emergency_medication,
                                            String emergency_contact, ArrayList<Pdf> pdfs) {
        HealthProfile fragment = new HealthProfile();
        Bundle args = new Bundle();
        // Each inner array is a {label, value} pair, stored in this order for PersonalInfo.rows.
        args.putSerializable("details", new String[][]{{"Blood group", blood_group}, {"Allergies", allergies},
                {"Emergency medication", emergency_medication}, {"Emergency contact", emergency_contact}});
        args.putSerializable("documents", pdfs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.profile_tab, container, false);
        ((TextView) v.findViewById(R.id.body)).setText(PersonalInfo.rows((String[][]) getArguments().getSerializable("details")));
        ExamResult.showDocuments(v, (ArrayList<Pdf>) getArguments().getSerializable("documents"));
        return v;
    }
}
