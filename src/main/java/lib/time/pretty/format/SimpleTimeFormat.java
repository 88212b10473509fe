/*
 * Holds a pattern, prefix and suffix texts for future and past times, and a rounding tolerance;
 * the setters trim their input and return this so calls can chain.
 */
package lib.time.pretty.format;

import lib.time.pretty.TimeFormatter;

public class SimpleTimeFormat implements TimeFormatter{

	public String pattern = "";

	public String futurePrefix = "";
	public String futureSuffix = "";
	public String pastPrefix = "";
	public String pastSuffix = "";

	public int roundingTolerance = 50;

	public SimpleTimeFormat() {
		super();
	}

	
	public SimpleTimeFormat setFuturePrefix(String futurePrefix) {
		// trim drops surrounding spaces, so " in " is stored as "in"; a null argument throws
		// NullPointerException.
		this.futurePrefix = futurePrefix.trim();
		return this;
	}

	public SimpleTimeFormat setFutureSuffix(String futureSuffix) {
		this.futureSuffix = futureSuffix.trim();
		return this;
	}

	public SimpleTimeFormat setPastPrefix(String pastPrefix) {
		this.pastPrefix = pastPrefix.trim();
		return this;
	}

	public SimpleTimeFormat setPastSuffix(String pastSuffix) {
		this.pastSuffix = pastSuffix.trim();
		return this;
	}

	@Override
	public String toString() {
		return "SimpleTimeFormat [pattern=" + pattern + ", futurePrefix="
				+ futurePrefix + ", futureSuffix=" + futureSuffix
				+ ", pastPrefix=" + pastPrefix + ", pastSuffix=" + pastSuffix
				+ ", roundingTolerance=" + roundingTolerance + "]";
	}
}
