/*
 * Defines a month unit of 2629743830 ms, exactly one twelfth of the Year value 31556925960.
 */
package lib.time.pretty.units;

import lib.time.pretty.TimeUnit;
import lib.time.pretty.base.AbstractTimeUnit;

public class Month extends AbstractTimeUnit implements TimeUnit{

    public Month() {
        super();
        this.millisPerUnit = 2629743830L;
    }

    @Override
    public String getName() {
        return "Month";
    }
}
