/*
 * Builds the rows of a settings-style list from the more_items string array, where one row at a
 * time can be tapped open to show a frame of content. The view type is fixed by position: 1 holds
 * a terms-of-service fragment, 2 a privacy-policy fragment, 3 a contact row with a call button,
 * and any other position a WebView. For WebView rows, items_content[position] gives the ordinal of
 * the ContentType to show. That content is read from the application-wide cache or fetched by
 * GetContentTask, stored in the cache and then loaded. The context must be a FragmentActivity that
 * also implements HasProgress, because the fragment, task and page-finished steps cast it to those
 * types.
 */
package com.renvirio.app.creditreporter.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvirio.app.creditreporter.CreditReporter;
import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.service.BaseAsyncTask;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.ui.HasProgress;
import com.renvirio.app.creditreporter.ui.fragment.MultiLangContentFragment;
import com.renvirio.app.creditreporter.utils.Utils;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.Map;

public class MoreAdapter extends BaseAdapter {

    private static final int WEB_VIEW_TYPE = 0;

    private static final int TOS_VIEW_TYPE = 1;

    private static final int PRIVACY_VIEW_TYPE = 2;
    
    /**
     * Positions of the fixed rows; getItemViewType maps TOS_ITEM and PRIVACY_ITEM to their view
     * types and returns CONTACT_US itself, so view type 3 is the contact row.
     */
    private static final int PRIVACY_ITEM = 2;

    private static final int TOS_ITEM = 1;

    private static final int CONTACT_US = 3;

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * -1 means no row is expanded; any other value is the position of the open row.
     */
    private int expandedPos = -1;

    private String [] items;
    /**
     * Parallel to items: for each position, the ordinal of the RenviRioApiService.ContentType that
     * its WebView loads, read only for web rows.
     */
    private int[] items_content;

    /**
     * Every content request from this adapter uses this language.
     */
    private RenviRioApiService.Language defaultLanguage = RenviRioApiService.Language.en;

    public MoreAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items =context.getResources().getStringArray(R.array.more_items);
        items_content = context.getResources().getIntArray(R.array.more_items_content);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Four types, web, terms, privacy and contact, numbered 0 to 3 as the list requires.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Position alone decides the type: 1, 2 and 3 are fixed, and every other position is a web
        // row.
        switch (position) {
            case TOS_ITEM: {
                return TOS_VIEW_TYPE;
            }
            case PRIVACY_ITEM: {
                return PRIVACY_VIEW_TYPE;
            }
            case CONTACT_US: {
                return CONTACT_US;
            }
            default:
                return WEB_VIEW_TYPE;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup adapterView) {
        // A newly created view gets its title and the contact call button. Expanded content is
        // loaded only when an existing view is rebound below.
        if (view == null) {
            view = updateView(position, createView(position));
        } else {
            // A contact row has no content step, so only web, terms and privacy rows load anything
            // when expanded.
            if (expandedPos == position) {
                switch (getItemViewType(position)) {
                    case WEB_VIEW_TYPE: createWebView(position, view); break;
                    case TOS_VIEW_TYPE: createTOSView(); break;
                    case PRIVACY_VIEW_TYPE: createPrivacyView(); break;
                }
            }
            view = updateView(position, view);
        }

        // The content frame is shown only for the expanded row; collapsing a row hides the frame
        // but leaves any loaded content in place.
        View layout = Utils.findById(view, R.id.frame);
        if (expandedPos == position) {
            layout.setVisibility(View.VISIBLE);
        }
        else {
            layout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Inflates the layout for the position's view type; each of the four types has a case, so view
     * is set before the title lookup.
     */
    private View createView(final int position) {
        View view = null;

        int itemType = -1;
        switch (getItemViewType(position)) {
            case WEB_VIEW_TYPE: {
                itemType = R.layout.expandable_item;
                view = layoutInflater.inflate(itemType, null);
                break;
            }
            case TOS_VIEW_TYPE: {
                itemType = R.layout.expandable_item_tos;
                view = layoutInflater.inflate(itemType, null);
                break;
            }
            case PRIVACY_VIEW_TYPE: {
                itemType = R.layout.expandable_item_privacy;
                view = layoutInflater.inflate(itemType, null);
                break;
            }
            case CONTACT_US: {
                itemType = R.layout.contact_us;
                view = layoutInflater.inflate(itemType, null);
                break;
            }
        }
        assert view != null;
        TextView name = Utils.findById(view, R.id.name);
        name.setText(items[position]);
        // A tap toggles this row as the expanded one and rebinds the list; updateView sets the
        // same toggle again on every bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedPos != position) {
                    expandedPos = position;
                } else {
                    expandedPos = -1;
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Sets the title and the expand toggle on any row, new or recycled, and for the contact
     * position also wires the call button to call the credit adviser.
     */
    private View updateView(final int position, View view) {
        assert view != null;
        TextView name = Utils.findById(view, R.id.name);
        name.setText(items[position]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedPos != position) {
                    expandedPos = position;
                } else {
                    expandedPos = -1;
                }
                notifyDataSetChanged();
            }
        });

        // The call button is wired on both paths. The lookup is null-checked before use.
        if (position == CONTACT_US) {
            Button callBtn = Utils.findById(view, R.id.call_btn);
            if (callBtn != null) {
                callBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utils.callToCreditAdviser((Activity)context);
                        }
                    }
                );

            }
        }
        return view;
    }

    private void createTOSView() {
        // Acts only while the terms row is expanded, and then replaces whatever is in frame_tos
        // with a new terms-of-service fragment on every such rebind.
        if (expandedPos == TOS_ITEM) {
            FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
            MultiLangContentFragment contentFragment = MultiLangContentFragment.newInstance(RenviRioApiService.ContentType.TermsService);
            fm.beginTransaction().replace(R.id.frame_tos, contentFragment).commit();
        }
    }

    private void createPrivacyView() {
        // Same steps as createTOSView, for the privacy row and frame_privacy.
        if (expandedPos == PRIVACY_ITEM) {
            FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
            MultiLangContentFragment contentFragment = MultiLangContentFragment.newInstance(RenviRioApiService.ContentType.PrivacyPolicy);
            fm.beginTransaction().replace(R.id.frame_privacy, contentFragment).commit();
        }
    }

    private void createWebView(int position, View view) {
        // The client stops the host's progress indicator when a page finishes, and sends every
        // link the user follows to the external browser instead of loading it in the WebView.
        if (expandedPos == position) {
            final WebView webView = Utils.findById(view, R.id.web_view);
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    ((HasProgress)context).onStopProgress();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Utils.openUrlInBrowser(context, url);
                    return true;
                }
            });

            // The stored integer indexes the enum's constants, so 0 selects the first ContentType;
            // a value outside that range throws ArrayIndexOutOfBoundsException.
            RenviRioApiService.ContentType contentType = RenviRioApiService.ContentType.values()[items_content[position]];

            setContent(webView, contentType, defaultLanguage);
        }
    }

    /**
     * The cache belongs to the CreditReporter application object and is keyed by ContentType name,
     * so every caller of this method sees the same entries.
     */
    private Map<String, String> getContentCache() {
        CreditReporter application = (CreditReporter)context.getApplicationContext();
        return application.getContentCache();
    }

    /**
     * On a cache hit the HTML is loaded straight away; on a miss GetContentTask is started, and
     * its result calls this method again.
     */
    private void setContent(WebView webView, RenviRioApiService.ContentType contentType, RenviRioApiService.Language language) {
        String content = null;
        if (getContentCache().containsKey(contentType.name())) {
            content = getContentCache().get(contentType.name());
            webView.loadData(content, "text/html", "utf-8");
        }
        else {
            // The task runs through the New Relic instrumentation.
            AsyncTaskInstrumentation.execute(new GetContentTask(webView, contentType, language));
        }
    }

    /**
     * Fetches one content type in one language; fireService asks the API service for it and
     * showResult stores it in the cache and loads it into the WebView.
     */
    private class GetContentTask extends BaseAsyncTask<Void, Void, String> {

        private RenviRioApiService.ContentType contentType;

        private RenviRioApiService.Language language;

        private WebView webView;

        public GetContentTask(WebView webView, RenviRioApiService.ContentType contentType, RenviRioApiService.Language language) {
            // The task is built from the adapter's context, which must therefore be an Activity.
            super((Activity)context);
            this.webView = webView;
            this.contentType = contentType;
            this.language = language;
        }

        @Override
        protected String fireService(RenviRioApiService apiService) throws Exception {
            return apiService.getContent(contentType, language);
        }

        @Override
        protected void showResult(String content) {
            // A null result is cached as an empty string so that the following setContent call
            // finds the key and loads an empty page; without that entry, setContent would start
            // another fetch after every failed one.
            if (content != null) {
                getContentCache().put(contentType.name(), content);
            }
            else {
                getContentCache().put(contentType.name(), "");
            }
            setContent(webView, contentType, language);
        }
    }
}
