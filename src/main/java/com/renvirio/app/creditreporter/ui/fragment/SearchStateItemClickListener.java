/*
 * Handles a pick in SearchFragment's state dialog. It shows the chosen adapter item in the state
 * field, marks it selected in the adapter, and stores its index on the fragment. The dialog is
 * then dismissed.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.content.DialogInterface;

class SearchStateItemClickListener implements DialogInterface.OnClickListener {

	final SearchStatePickerClickListener parent;
	
	SearchStateItemClickListener(final SearchStatePickerClickListener parent) {
		this.parent = parent;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.state.setText(parent.fragment.statesAdapter.getItem(which));
        parent.fragment.statesAdapter.setSelection(which);
        parent.fragment.selectedStateIndex = which;
        dialog.dismiss();
    }
}
