/*
 * Defines a unit whose maxQuantity is 60000 while millisPerUnit stays at the inherited default of
 * 1.
 */
package lib.time.pretty.units;

import lib.time.pretty.TimeUnit;
import lib.time.pretty.base.AbstractTimeUnit;

public class JustNow extends AbstractTimeUnit implements TimeUnit{

    public JustNow() {
        this.maxQuantity = 60000L;
    }

    @Override
    public String getName() {
        return "JustNow";
    }


}
