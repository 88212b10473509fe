package h.c.d.u;

import io.grpc.Context;
import io.opencensus.trace.Span;

/**
 * Only holds the static key; carries no instance state.
 */
public final class ContextUtils {
    // Context key under which the current span is stored.
    @Deprecated
    public static final Context.Key<Span> CONTEXT_SPAN_KEY = Context.key("opencensus-trace-span-key");
}
