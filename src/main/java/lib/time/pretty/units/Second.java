/*
 * Defines a second unit of 1000 ms, with maxQuantity staying at the inherited 0.
 */
package lib.time.pretty.units;

import lib.time.pretty.TimeUnit;
import lib.time.pretty.base.AbstractTimeUnit;

public class Second extends AbstractTimeUnit implements TimeUnit {

    public Second() {
        super();
        this.millisPerUnit = 1000L;
    }

    @Override
    public String getName() {
        return "Second";
    }

}
