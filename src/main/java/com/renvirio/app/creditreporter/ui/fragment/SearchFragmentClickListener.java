/*
 * Runs the given SearchFragment's doSearch each time the bound view is clicked.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.view.View;

class SearchFragmentClickListener implements View.OnClickListener {

	final SearchFragment fragment;
	
	SearchFragmentClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.doSearch();
	}
}
