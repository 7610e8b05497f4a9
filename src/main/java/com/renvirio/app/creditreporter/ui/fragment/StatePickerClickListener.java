/*
 * Opens a titled dialog listing the entries of SearchAdvancedFragment's statesAdapter. A
 * StateItemClickListener built with this object applies the chosen state back to that fragment.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.renvirio.app.creditreporter.R;

class StatePickerClickListener implements View.OnClickListener {

	final SearchAdvancedFragment fragment;
	
	StatePickerClickListener(final SearchAdvancedFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(fragment.getActivity())
        .setTitle(fragment.getString(R.string.select_state_label))
        .setAdapter(fragment.statesAdapter, new StateItemClickListener(this))
        .create()
        .show();
    }
	 
}
