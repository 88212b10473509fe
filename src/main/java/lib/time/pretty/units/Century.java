/*
 * Defines a century unit of 3155692597470 ms, exactly ten times the Decade value, with maxQuantity
 * left at 0.
 */
package lib.time.pretty.units;

import lib.time.pretty.TimeUnit;
import lib.time.pretty.base.AbstractTimeUnit;

public class Century extends AbstractTimeUnit implements TimeUnit {

    public Century() {
        super();
        this.millisPerUnit = 3155692597470L;
    }

    @Override
    public String getName() {
        return "Century";
    }

}
