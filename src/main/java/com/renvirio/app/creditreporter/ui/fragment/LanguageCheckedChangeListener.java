/*
 * Maps the checked radio button to a content language and passes it to the fragment's
 * setContentToS. eng_text selects en and france_text selects fr; any other id does nothing.
 */
package com.renvirio.app.creditreporter.ui.fragment;

import android.widget.RadioGroup;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.service.RenviRioApiService;

class LanguageCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

	final MultiLangContentFragment fragment;
	
	LanguageCheckedChangeListener(final MultiLangContentFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.eng_text :
        	fragment.setContentToS(RenviRioApiService.Language.en);
            break;
        case R.id.france_text : 
        	fragment.setContentToS(RenviRioApiService.Language.fr);
            break;
        default :
        }
    }
}
