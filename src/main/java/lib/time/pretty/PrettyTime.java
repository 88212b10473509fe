/*
 * Keeps a registry that pairs each time unit with a UnitTimeFormat built for it, in registration
 * order. The constructor registers twelve units from JustNow up to Millennium. register pushes the
 * current locale into the unit, when it accepts one, and into its new formatter.
 */
package lib.time.pretty;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import lib.time.pretty.base.AbstractTimeUnit;
import lib.time.pretty.base.UnitTimeFormat;
import lib.time.pretty.units.Century;
import lib.time.pretty.units.Day;
import lib.time.pretty.units.Decade;
import lib.time.pretty.units.Hour;
import lib.time.pretty.units.JustNow;
import lib.time.pretty.units.Millennium;
import lib.time.pretty.units.Millisecond;
import lib.time.pretty.units.Minute;
import lib.time.pretty.units.Month;
import lib.time.pretty.units.Second;
import lib.time.pretty.units.Week;
import lib.time.pretty.units.Year;

/**
 * Holds the registered time units, each paired with its formatter, for the current locale.
 */
public class PrettyTime {

    /**
     * Read only inside register, so changing it later does not reach units and formatters already
     * registered.
     */
    public volatile Locale locale = Locale.getDefault();
    /**
     * Keeps registration order, with JustNow first and Millennium last for the default set.
     */
    public volatile Map<TimeUnit, TimeFormatter> units = new LinkedHashMap<>();

    public PrettyTime() {
        super();

        register(new JustNow());
        register(new Millisecond());
        register(new Second());
        register(new Minute());
        register(new Hour());
        register(new Day());
        register(new Week());
        register(new Month());
        register(new Year());
        register(new Decade());
        register(new Century());
        register(new Millennium());
    }

    public final void register(AbstractTimeUnit unit) {
        UnitTimeFormat format = new UnitTimeFormat(unit, null);
        // Keys compare by class and field values, so registering an equal unit replaces its
        // formatter but keeps its first position.
        units.put(unit, format);
        if (unit instanceof LocaleSettable) {
            ((LocaleSettable) unit).setLocale(locale);
        }
        format.setLocale(locale);
    }

    @Override
    public String toString() {
        return "PrettyTime [reference=" + null + ", locale=" + locale + "]";
    }

}
