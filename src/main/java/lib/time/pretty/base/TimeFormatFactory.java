/*
 * Builds the TimeFormatter that matches a given TimeUnit.
 */
package lib.time.pretty.base;

import lib.time.pretty.TimeFormatter;
import lib.time.pretty.TimeUnit;

public interface TimeFormatFactory {
	
	TimeFormatter create(TimeUnit unit);
		
}
