/*
 * Renders the text passed in through newInstance as HTML in a single text view. The school-timing
 * subclass reuses onCreateView, so both read the same "text" argument.
 */
package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The "About Us" tab: the school's text, which may hold HTML.
 */
public class OutsideAboutUs extends Fragment {

    public static OutsideAboutUs newInstance(String text) {
        OutsideAboutUs fragment = new OutsideAboutUs();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.outside_text, container, false);
        ((TextView) v.findViewById(R.id.text)).setText(Html.fromHtml(getArguments().getString("text")));
        return v;
    }
}
