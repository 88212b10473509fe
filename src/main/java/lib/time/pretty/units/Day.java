/*
 * Defines a day unit of 86400000 ms, which is 24 times the Hour value of 3600000.
 */
package lib.time.pretty.units;

import lib.time.pretty.TimeUnit;
import lib.time.pretty.base.AbstractTimeUnit;

public class Day extends AbstractTimeUnit implements TimeUnit{

    public Day() {
        super();
        this.millisPerUnit = 86400000L;
    }

    @Override
    public String getName() {
        return "Day";
    }


}
