/*
 * Handles a click by finishing the whole activity that hosts the SearchAdvancedFragment, rather
 * than popping a fragment off the back stack.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	
	final SearchAdvancedFragment fragment;
	
	BackClickListener(final SearchAdvancedFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onClick(View v) {
    	fragment.getActivity().finish();
    }
}
