/*
 * Opens a titled dialog listing the entries of SearchFragment's statesAdapter. The item listener
 * gets this object, so it can reach the same fragment and write back the chosen state.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.renvirio.app.creditreporter.R;

class SearchStatePickerClickListener implements View.OnClickListener {

	final SearchFragment fragment;
	
	SearchStatePickerClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(fragment.getActivity())
        .setTitle(fragment.getString(R.string.select_state_label))
        .setAdapter(fragment.statesAdapter, new SearchStateItemClickListener(this))
        .create()
        .show();
    }
	 
}
