/*
 * Defines a year unit of 31556925960 ms, which equals twelve Month values of 2629743830.
 */
package lib.time.pretty.units;

import lib.time.pretty.TimeUnit;
import lib.time.pretty.base.AbstractTimeUnit;

public class Year extends AbstractTimeUnit implements TimeUnit{
    public Year() {
        super();
        this.millisPerUnit = 31556925960L;
    }

    @Override
    public String getName() {
        return "Year";
    }


}
