/*
 * Lets an implementer take a Locale and hand back a TYPE value.
 */
package lib.time.pretty;

import java.util.Locale;

public interface LocaleSettable<TYPE> {

	TYPE setLocale(Locale locale);
}
