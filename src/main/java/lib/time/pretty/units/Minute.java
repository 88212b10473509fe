/*
 * Defines a minute unit of 60000 ms, which is 60 times the Second value of 1000.
 */
package lib.time.pretty.units;

import lib.time.pretty.TimeUnit;
import lib.time.pretty.base.AbstractTimeUnit;

public class Minute extends AbstractTimeUnit implements TimeUnit {

    public Minute() {
        super();
        this.millisPerUnit = 60000L;
    }

    @Override
    public String getName() {
        return "Minute";
    }

}
