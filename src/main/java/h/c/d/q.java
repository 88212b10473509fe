package h.c.d;

import io.opencensus.internal.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class q {
    // Wraps the given entries in an unmodifiable list; more than 32 entries are rejected.
    public static q a(List list) {
        // A list of exactly 32 entries is accepted; 33 or more throws before anything is wrapped.
        if (list.size() > 32) {
            throw new IllegalStateException("Invalid size");
        }
        return new c_2(Collections.unmodifiableList(list));
    }

    public static final class b_2 {
        /**
         * Shared empty instance; zero entries always passes the size check.
         */
        public static final q c_4 = q.a(Collections.emptyList());
        public final q a;
        public ArrayList<Object> b;

        public b_2(q parent) {
            Utils.checkNotNull(parent, "parent");
            a = parent;
            b = null;
        }
    }
}
