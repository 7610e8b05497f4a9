/*
 * Handles a click by asking the hosting activity to show the advanced search fragment. The cast
 * requires the fragment's host to be a SearchActivity.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.view.View;

import com.renvirio.app.creditreporter.SearchActivity;

class AdvancedSearchClickListener implements View.OnClickListener {
	final SearchFailedFragment fragment;
	
	AdvancedSearchClickListener(final SearchFailedFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		((SearchActivity)fragment.getActivity()).showSearchAdvancedFragment();
	}
}
