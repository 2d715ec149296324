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
 * The profile's exam result documents.
 * Not built yet: it shows an empty tab until its area is done.
 */
public class ExamResult extends Fragment {

    public static ExamResult newInstance(ArrayList<Pdf> results) {
        return new ExamResult();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.outside_text, container, false);
    }
}
