/*
 * Defines a decade unit of 315569259747 ms; Century uses exactly ten times this value.
 */
package lib.time.pretty.units;

import lib.time.pretty.TimeUnit;
import lib.time.pretty.base.AbstractTimeUnit;

public class Decade extends AbstractTimeUnit implements TimeUnit{

    public Decade() {
        super();
        this.millisPerUnit = 315569259747L;
    }

    @Override
    public String getName() {
        return "Decade";
    }

}
