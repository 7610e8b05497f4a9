/*
 * Base for dashboard tab pages that load their content lazily and only once. onCreate reads the
 * page index from the "position" argument (0 without arguments), onViewCreated compares it with
 * DashBoardActivity.getCurrentPageIndex, and onTabSelected calls refreshTab only while isRefreshed
 * is false, setting it first.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.renvirio.app.creditreporter.DashBoardActivity;

public abstract class TabBaseFragment extends BaseFragment {

    /**
     * Public, so other code can clear it and make the next onTabSelected refresh again.
     */
    public boolean isRefreshed;
    protected int position;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        handler = new Handler();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments() != null ? getArguments().getInt("position") : 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isCurrentPage()) {
            onTabSelected();
        }
    }

    public void onTabSelected() {
        if (!isRefreshed) {
            isRefreshed = true;
            refreshTab();
        }
    }

    protected abstract void refreshTab();

    @Override
    public DashBoardActivity getDashBoardActivity() {
        return (DashBoardActivity) getActivity();
    }

    /**
     * Casts the host to DashBoardActivity, so the fragment must be attached to one.
     */
    protected boolean isCurrentPage() {
        return getDashBoardActivity().getCurrentPageIndex() == position;
    }
}
