/*
 * Shows one server content page in a WebView, in the language picked on a radio group. newInstance
 * stores the content type in the arguments, and onCreateView reads it back before starting the
 * first fetch. Each fetch is a ContentTask: it calls the API service in the background through
 * BaseAsyncTask and loads the text into the WebView on the main thread. The first load is English,
 * and LanguageCheckedChangeListener gets this fragment so it can reload through setContentToS.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.service.BaseAsyncTask;
import com.renvirio.app.creditreporter.service.RenviRioApiService;
import com.renvirio.app.creditreporter.utils.Utils;

/**
 * One content page in English or French, switched by a radio group; English first.
 */
public class MultiLangContentFragment extends BaseFragment {

    private static final String CONTENT_TYPE = "content_type";

    private RenviRioApiService.ContentType contentType;

    private WebView web_view;

    public static MultiLangContentFragment newInstance(RenviRioApiService.ContentType contentType) {
        MultiLangContentFragment fragment = new MultiLangContentFragment();
        Bundle arguments = new Bundle();
        // The type goes through the arguments bundle, so onCreateView can read it back from
        // getArguments.
        arguments.putSerializable(CONTENT_TYPE, contentType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.multi_lang_content, container, false);
        // This must be set before any ContentTask starts, because fireService reads the field from
        // the background thread.
        contentType = (RenviRioApiService.ContentType) getArguments().getSerializable(CONTENT_TYPE);
        web_view = Utils.findById(contentView, R.id.web_view);
        RadioGroup language_group = Utils.findById(contentView, R.id.language_group);
        language_group.setOnCheckedChangeListener(new LanguageCheckedChangeListener(this));
        setContentToS(RenviRioApiService.Language.en);
        return contentView;
    }

    /**
     * Each call starts a new task for that language.
     */
    void setContentToS(RenviRioApiService.Language language) {
        new ContentTask(language).execute();
    }

    private class ContentTask extends BaseAsyncTask<Void, Void, String> {

        private RenviRioApiService.Language language;

        public ContentTask(RenviRioApiService.Language language) {
            // Build the task only while the fragment is attached: the base constructor calls
            // getApplication on this activity and casts it.
            super(getActivity());
            this.language = language;
        }

        @Override
        protected String fireService(RenviRioApiService apiService) throws Exception {
            return apiService.getContent(contentType, language);
        }

        @Override
        protected void showResult(String content) {
            // A null result loads as an empty page rather than being passed to loadData.
            web_view.loadData(Utils.nullToEmpty(content), RenviRioApiService.MIME_TYPE, RenviRioApiService.ENCODING);
        }
    }
}
