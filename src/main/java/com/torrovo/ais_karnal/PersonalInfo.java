/*
 * Builds a profile fragment from nine strings stored as arguments, then lays them out as
 * bold-labelled HTML lines chosen by the session's user type, and loads the photo with a round
 * transform. For staff the same nine slots carry different meanings, so a caller must put each
 * staff value in the slot the staff branch reads, for instance the employee number under home and
 * the mobile under student_type. Because rows drops empty values, a missing field leaves no line
 * at all.
 */
package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrovo.help.RoundImageTransform;
import com.torrovo.help.SessionManager;

/**
 * The profile's personal details, labelled for a student or for staff, with the round photo.
 */
public class PersonalInfo extends Fragment {

    public static PersonalInfo newInstance(String name, String class_name, String admission_no, String home, String gender,
                                           String dob, String email, String student_type, String picture) {
        PersonalInfo fragment = new PersonalInfo();
        Bundle args = new Bundle();
        // keys and values pair up by index, so both arrays must keep the order of the parameters.
        String[] keys = {"name", "class_name", "admission_no", "home", "gender", "dob", "email", "student_type", "picture"};
        String[] values = {name, class_name, admission_no, home, gender, dob, email, student_type, picture};
        for (int i = 0; i < keys.length; i++) {
            args.putString(keys[i], values[i]);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /** Label and value lines as bold-labelled text; empty values are left out. */
    static CharSequence rows(String[][] rows) {
        StringBuilder text = new StringBuilder();
        for (String[] row : rows) {
            // Example: {"Name", "X"} and {"Gender", ""} build only "<b>Name:</b> X<br/>"; the
            // empty gender, like a null one, is skipped.
            if (row[1] != null && !row[1].equals("")) {
                text.append("<b>").append(row[0]).append(":</b> ").append(row[1]).append("<br/>");
            }
        }
        return Html.fromHtml(text.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.profile_tab, container, false);
        Bundle a = getArguments();
        String type = SessionManager.getInstance(getActivity()).getUserTypeCode();
        // Types 2 and 3 both get the student labels, so a parent sees the child's details.
        boolean student = type.equals("2") || type.equals("3");
        ((TextView) v.findViewById(R.id.body)).setText(student
                ? rows(new String[][]{{"Name", a.getString("name")}, {"Class", a.getString("class_name")},
                {"Admission no.", a.getString("admission_no")}, {"Gender", a.getString("gender")}, {"Date of birth", a.getString("dob")},
                {"Email", a.getString("email")}, {"Student type", a.getString("student_type")}})
                : rows(new String[][]{{"Name", a.getString("name")}, {"Designation", a.getString("class_name")},
                {"Employee no.", a.getString("home")}, {"Class teacher of", a.getString("admission_no")}, {"Gender", a.getString("gender")},
                {"Date of joining", a.getString("dob")}, {"Email", a.getString("email")}, {"Mobile", a.getString("student_type")}}));
        ImageView photo = (ImageView) v.findViewById(R.id.photo);
        photo.setVisibility(View.VISIBLE);
        // The placeholder shows while loading, and the same image stays if the load fails.
        Glide.with(this).load(a.getString("picture")).placeholder(R.mipmap.big_user).error(R.mipmap.big_user)
                .transform(new RoundImageTransform(getActivity())).into(photo);
        return v;
    }
}
