/*
 * Reuses Events' loading, search and tap handling and changes only the server action and the
 * adapter, so consent forms also open in EventDetail. The cast in filter matches because the
 * list's adapter is the one built by adaptor().
 */
package com.torrovo.ais_karnal;

import android.widget.BaseAdapter;

import com.torrovo.help.EventModel;
import com.torrovo.holder.ConsentFormAdaptor;

import java.util.ArrayList;

/**
 * Consent forms sent home, with the answer given; answered like events.
 */
public class ConsentForms extends Events {

    @Override
    protected String act() {
        return "SA_CONSENT_FORMS";
    }

    @Override
    protected BaseAdapter adaptor(ArrayList<EventModel> events) {
        return new ConsentFormAdaptor(getActivity(), events);
    }

    @Override
    protected void filter(BaseAdapter adaptor, String text) {
        ((ConsentFormAdaptor) adaptor).filter(text);
    }
}
