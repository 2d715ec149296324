/*
 * Gives DatedList the SA_PTM action and types rows "PTM" when student() holds and "ptm_admin"
 * otherwise, whatever the entry holds.
 */
package com.torrovo.new_style.ptm;

import com.torrovo.new_style.DatedList;

import org.json.JSONObject;

/**
 * Parent-teacher meetings with the feedback recorded; staff see them in the admin detail.
 */
public class PtmList extends DatedList {

    @Override
    protected String act() {
        return "SA_PTM";
    }

    @Override
    protected String rowType(JSONObject entry) {
        return student() ? "PTM" : "ptm_admin";
    }
}
