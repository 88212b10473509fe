/*
 * Defines a unit of one millisecond; the assignment repeats the inherited default of 1.
 */
package lib.time.pretty.units;

import lib.time.pretty.TimeUnit;
import lib.time.pretty.base.AbstractTimeUnit;

public class Millisecond extends AbstractTimeUnit implements TimeUnit {

    public Millisecond() {
        super();
        this.millisPerUnit = 1;
    }

    @Override
    public String getName() {
        return "Millisecond";
    }


}
