/*
 * Backs a list with a resource array of labels and keeps a parallel resource array of keys, so
 * each position maps to both the text shown and its key. setSelection records one highlighted row
 * and redraws; getView paints that row in the selection color and every other row transparent.
 */
package com.renvirio.app.creditreporter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Shows the entries of a values array; the parallel keys array gives the key of each entry. The
 * selected row is marked.
 */
public class KeyValueAdapter extends ArrayAdapter<CharSequence> {

    private static final int SELECTED_COLOR = 0xFFCCE5FF;

    private final CharSequence[] keys;

    /**
     * -1 means no row is marked, since no position equals it.
     */
    private int selection = -1;

    public KeyValueAdapter(Context context, int layoutId, int keysArrayId, int valuesArrayId) {
        // Both arrays must be in the same order; with a keys array shorter than the values,
        // getStateKeyItem throws ArrayIndexOutOfBoundsException for the later rows.
        super(context, layoutId, context.getResources().getTextArray(valuesArrayId));
        keys = context.getResources().getTextArray(keysArrayId);
    }

    public String getStateKeyItem(int position) {
        return keys[position].toString();
    }

    public void setSelection(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Both branches set a color because recycled row views keep their previous background.
        view.setBackgroundColor(position == selection ? SELECTED_COLOR : Color.TRANSPARENT);
        return view;
    }
}
