package h.c.d.u;

import h.b.q;
import trace.context.i_2;

/**
 * Only holds the static key; carries no instance state.
 */
public final class a_2 {
    // Context key under which the current span is stored.
    @Deprecated
    public static final q.e_2<i_2> a = q.O("opencensus-trace-span-key");
}
