package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.modal.HealthRecoardModel;
import com.torrovo.modal.Pdf;

import java.util.ArrayList;

/**
 * The profile's personal details.
 * Not built yet: it shows an empty tab until its area is done.
 */
public class PersonalInfo extends Fragment {

    public static PersonalInfo newInstance(String name, String class_name, String admission_no, String home, String gender, String dob, String email, String student_type, String picture) {
        return new PersonalInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.outside_text, container, false);
    }
}
