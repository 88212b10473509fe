/*
 * Defines an hour unit of 3600000 ms, which is 60 times the Minute value of 60000.
 */
package lib.time.pretty.units;

import lib.time.pretty.TimeUnit;
import lib.time.pretty.base.AbstractTimeUnit;

public class Hour extends AbstractTimeUnit implements TimeUnit {

    public Hour() {
        super();
        this.millisPerUnit = 3600000L;
    }

    @Override
    public String getName() {
        return "Hour";
    }

}
