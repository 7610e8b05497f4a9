package com.renvirio.app.creditreporter.utils.validator;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class to validate some data with the pattern of validators.
 * 
 * You can add as much as necesary Validators to check the data, and call the
 * isValid, that will ask to all the added Validators if the data is valid or
 * not, stopping at the first one that fails.
 * 
 */
public class Validate extends AbstractValidate {
	/**
	 * List of Validators to check the data
	 */
	protected ArrayList<AbstractValidator> _validators;
	/**
	 * The source view
	 */
	protected TextView _source;

	/**
	 * Message returned by the Validator Class, to be easy read at the problems
	 * on the validation
	 */
	protected String _message;

	/**
	 * Class constructor
	 * 
	 * @param source
	 *            The source view that have the data to be validated
	 */
	public Validate(TextView source) {
		// Validators run in the order added, so add first the check whose message should win, such
		// as not-empty before a format check.
		_validators = new ArrayList<AbstractValidator>();
		_source = source;
		_message = new String();
	}

	@Override
	public void addValidator(AbstractValidator validator) {
		_validators.add(validator);
	}

	@Override
	public boolean isValid(final String value) {
		// With no validators added, every value passes.
		boolean result = true;

		// Cleared on every call, so after a pass getMessages returns an empty string rather than
		// an old error.
		_message = new String();

		for (Iterator<AbstractValidator> iterator = _validators.iterator(); iterator
				.hasNext();) {
			AbstractValidator validator = iterator.next();
			// A thrown ValidatorException counts as a failure, and its message becomes the
			// reported one.
			try {
				if (!validator.isValid(value)) {
					result = false;
					_message = validator.getMessage();
					break;
				}
			} catch (ValidatorException e) {
				System.err.println(e.getMessage());
				System.err.println(e.getStackTrace());
				result = false;
				_message = e.getMessage();
				break;
			}
		}
		return result;
	}

	@Override
	public String getMessages() {
		return _message;
	}

	@Override
	public TextView getSource() {
		return _source;
	}
}
