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
 * The profile's health details and documents.
 * Not built yet: it shows an empty tab until its area is done.
 */
public class HealthProfile extends Fragment {

    public static HealthProfile newInstance(String blood_group, String allergies, String emergency_medication, String emergency_contact, ArrayList<Pdf> pdfs) {
        return new HealthProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.outside_text, container, false);
    }
}
