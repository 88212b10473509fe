/*
 * Defines a millennium unit of 31556926000000 ms; the implicit super() call still runs before the
 * assignment.
 */
package lib.time.pretty.units;

import lib.time.pretty.TimeUnit;
import lib.time.pretty.base.AbstractTimeUnit;

public class Millennium extends AbstractTimeUnit implements TimeUnit{


    public Millennium() {
        this.millisPerUnit = 31556926000000L;
    }

    @Override
    public String getName() {
        return "Millennium";
    }


}
