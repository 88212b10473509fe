package lib.time.pretty;

/**
 * The formatter paired with each TimeUnit in PrettyTime's units map.
 */
public interface TimeFormatter {
}
