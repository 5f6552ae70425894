package nortania;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * makes a SimpleDateFormat (in reality not threadsafe) a threadsafe class by delegating formatting
 * and parsing to another preexisting DateFormat instance using synchronization
 */
class DelegatingDateFormat extends SimpleDateFormat {
	private final DateFormat delegate;

	public DelegatingDateFormat(DateFormat delegate) {
		this.delegate = delegate;
	}

	@Override
	public synchronized StringBuffer format(Date date, StringBuffer buffer, FieldPosition pos) {
		return delegate.format(date, buffer, pos);
	}

	@Override
	public synchronized Date parse(String text, ParsePosition pos) {
		return delegate.parse(text, pos);
	}
}
