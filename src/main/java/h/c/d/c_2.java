package h.c.d;

import java.util.List;

/**
 * The value class behind q (the list of entries it wraps), missing from the tree.
 */
final class c_2 extends q {
    public final List entries;

    c_2(List entries) {
        if (entries == null) {
            throw new NullPointerException("Null entries");
        }
        this.entries = entries;
    }
}
