/*
 * Common abstract base for list adapters, adding nothing to BaseAdapter.
 */
package com.renvirio.app.creditreporter.adapter;

import android.widget.BaseAdapter;

public abstract class BaseListAdapter extends BaseAdapter{
}
