package lib.time.pretty;

/**
 * A unit of time that PrettyTime registers; the key of its units map.
 */
public interface TimeUnit {

	String getName();
}
