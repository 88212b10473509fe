/*
 * Represents a tracestate as a list of at most 32 entries, made only through create. Its Builder
 * keeps a parent Tracestate, which must not be null, and starts with no entry list. EMPTY is made
 * through create with zero entries.
 */
package h.c.d;

import io.opencensus.internal.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Tracestate {
    // Wraps the given entries in an unmodifiable list; more than 32 entries are rejected.
    public static Tracestate create(List entries) {
        // The check allows exactly 32 entries; a list of 33 throws before any wrapping happens.
        if (entries.size() > 32) {
            throw new IllegalStateException("Invalid size");
        }
        return new AutoValue_Tracestate(Collections.unmodifiableList(entries));
    }

    public static final class Builder {
        public static final Tracestate EMPTY = Tracestate.create(Collections.emptyList());
        public final Tracestate parent;
        public ArrayList<Object> entries;

        public Builder(Tracestate parent) {
            Utils.checkNotNull(parent, "parent");
            this.parent = parent;
            entries = null;
        }
    }
}
