package lib.time.pretty.base;

import java.util.Locale;

import lib.time.pretty.LocaleSettable;
import lib.time.pretty.TimeUnit;
import lib.time.pretty.format.SimpleTimeFormat;

/**
 * The formatter PrettyTime pairs with one unit; bundleName names the text bundle to use (null for
 * the default) and setLocale keeps the locale the text is for.
 */
public class UnitTimeFormat extends SimpleTimeFormat implements LocaleSettable<UnitTimeFormat> {

	public final TimeUnit unit;
	public final String bundleName;
	public Locale locale = Locale.getDefault();

	public UnitTimeFormat(TimeUnit unit, String bundleName) {
		super();
		this.unit = unit;
		this.bundleName = bundleName;
	}

	@Override
	public UnitTimeFormat setLocale(Locale locale) {
		this.locale = locale;
		return this;
	}
}
