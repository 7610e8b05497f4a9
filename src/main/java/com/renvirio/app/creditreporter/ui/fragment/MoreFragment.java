/*
 * Shows the More tab: the header bar plus a list whose MoreAdapter is built from the activity
 * alone. It loads no data, so refreshTab has nothing to do. The adapter is created once per view
 * creation.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.adapter.MoreAdapter;
import com.renvirio.app.creditreporter.utils.Utils;

@SuppressWarnings("javadoc")
public class MoreFragment extends TabBaseFragment {

	private ListView more_list;
	private MoreAdapter moreAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater
				.inflate(R.layout.more_layout, container, false);
		initBusinessInfoBar(contentView);
		more_list = Utils.findById(contentView, R.id.more_list);
		moreAdapter = new MoreAdapter(getActivity());
		more_list.setAdapter(moreAdapter);

		return contentView;
	}

	/**
	 * Left empty because the list content comes only from the adapter and needs no fetch.
	 */
	@Override
	public void refreshTab() {
	}
}
