package h.c.d;

import java.util.List;

/**
 * The value class behind Tracestate: the list of entries it wraps.
 */
final class AutoValue_Tracestate extends Tracestate {
    public final List entries;

    AutoValue_Tracestate(List entries) {
        if (entries == null) {
            throw new NullPointerException("Null entries");
        }
        this.entries = entries;
    }
}
