/*
 * Reuses the inherited upload screen to record a visitor: the shared title, description and
 * attachment fields plus twelve more text boxes fill the form, and the send button calls the
 * inherited send with SA_ADD_VISITOR. The country box opens a searchable picker that writes the
 * chosen name back.
 */
package com.torrovo.new_style;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.ais_karnal.R;
import com.torrovo.ais_karnal.UploadNotification;
import com.torrovo.holder.CountryListAdaptor;
import com.torrovo.modal.CountryListModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Records a visitor: who, how to reach them, whom they meet and when, with a photo link. The
 * country is picked from the device's list of countries.
 */
public class Add_Visitors extends UploadNotification {

    /**
     * FIELDS and KEYS are parallel: entry i of each pairs up, so index 7 sends R.id.country's text
     * as "country"; change both together, as a shorter KEYS throws in form.
     */
    static final int[] FIELDS = {R.id.gender, R.id.mobile, R.id.phone, R.id.email, R.id.address1, R.id.city, R.id.state,
            R.id.country, R.id.pin_code, R.id.visit_person_name, R.id.visit_date, R.id.visit_time};
    static final String[] KEYS = {"gender", "mobile", "phone", "email", "address1", "city", "state",
            "country", "pin_code", "visit_person_name", "visit_date", "visit_time"};

    @Override
    protected int layout() {
        return R.layout.add_visitor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.country).setOnClickListener(v -> pickCountry());
        findViewById(R.id.send).setOnClickListener(v -> send("SA_ADD_VISITOR"));
    }

    @Override
    protected FormEncodingBuilder form() {
        // The shared fields go under different keys here: title as name, description as
        // visit_purpose and attachment as image; every value is trimmed.
        FormEncodingBuilder form = new FormEncodingBuilder()
                .add("user_id", session.getEmpId())
                .add("name", title.getText().toString().trim())
                .add("visit_purpose", description.getText().toString().trim())
                .add("image", attachment.getText().toString().trim());
        for (int i = 0; i < FIELDS.length; i++) {
            form.add(KEYS[i], ((EditText) findViewById(FIELDS[i])).getText().toString().trim());
        }
        return form;
    }

    private void pickCountry() {
        final ArrayList<CountryListModel> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            CountryListModel country = new CountryListModel();
            // An empty language with the code gives a Locale whose display country is the name in
            // the device's default language.
            country.setCountryName(new Locale("", code).getDisplayCountry());
            countries.add(country);
        }
        View picker = getLayoutInflater().inflate(R.layout.country_picker, null);
        final CountryListAdaptor adaptor = new CountryListAdaptor(this, countries);
        ListView list = (ListView) picker.findViewById(R.id.list);
        list.setAdapter(adaptor);
        ((EditText) picker.findViewById(R.id.inputSearch)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Filtering runs after each edit on the typed text; the shown rows then stop
                // matching list positions.
                adaptor.filter(s.toString());
            }
        });
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.Country).setView(picker).show();
        // The adaptor's getItem yields an index into the full countries list, so a tap on a
        // filtered row still picks the right country.
        list.setOnItemClickListener((parent, view, position, id) -> {
            ((EditText) findViewById(R.id.country)).setText(countries.get((Integer) adaptor.getItem(position)).getCountryName());
            dialog.dismiss();
        });
    }
}
