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
 * The profile's medical records.
 * Not built yet: it shows an empty tab until its area is done.
 */
public class MedicalRecords extends Fragment {

    public static MedicalRecords newInstance(ArrayList<HealthRecoardModel> records, String modifyAllowed, String empNo) {
        return new MedicalRecords();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.outside_text, container, false);
    }
}
