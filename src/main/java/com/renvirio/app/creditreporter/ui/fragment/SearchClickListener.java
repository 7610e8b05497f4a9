/*
 * Runs the advanced search on the given SearchAdvancedFragment each time the bound view is
 * clicked.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

	final SearchAdvancedFragment fragment;
	
	SearchClickListener(final SearchAdvancedFragment fragment) {
		this.fragment = fragment;
	}
		
    @Override
    public void onClick(View v) {
    	fragment.doSearch();
    }
}
