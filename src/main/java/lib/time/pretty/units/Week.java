/*
 * Defines a week unit of 604800000 ms, which is seven times the Day value of 86400000.
 */
package lib.time.pretty.units;

import lib.time.pretty.TimeUnit;
import lib.time.pretty.base.AbstractTimeUnit;

public class Week extends AbstractTimeUnit implements TimeUnit{

    public Week() {
        super();
        this.millisPerUnit = 604800000L;
    }

    @Override
    public String getName() {
        return "Week";
    }

}
