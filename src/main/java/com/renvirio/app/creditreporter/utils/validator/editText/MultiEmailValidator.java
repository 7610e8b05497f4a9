/*
 * Checks that text is one or more comma-separated e-mail addresses, each matching a simple
 * pattern, and picks a singular or plural error message from the number of parts.
 */
package com.renvirio.app.creditreporter.utils.validator.editText;

import android.content.Context;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.utils.validator.AbstractValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validates one or more comma separated e-mail addresses
 */
public class MultiEmailValidator extends AbstractValidator {
	private int mErrorMessage;

	public MultiEmailValidator(Context context) {
		super(context);
		mErrorMessage = R.string.validator_email;
	}

	@Override
	public boolean isValid(final String value) {
		if (value.length() > 0) {
			String[] emails = value.toString().split("[,]");
			mErrorMessage = emails.length > 1 ? R.string.validator_emails : R.string.validator_email;
			for (String email : emails) {
				boolean matchFound = false;
				boolean result = true;
				// An empty part, as between two adjacent commas, leaves matchFound false and fails
				// the whole value.
				if (email.length() > 0) {
					Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
					Matcher m = p.matcher(email);
					matchFound = m.matches();
				}
				result &= matchFound;
				if (!result) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public String getMessage() {
		return mContext.getString(mErrorMessage);
	}
}
