/*
 * Base for time units sized in milliseconds with a maximum quantity; equality needs the same class
 * and both values, so units can serve as map keys.
 */
package lib.time.pretty.base;

import lib.time.pretty.TimeUnit;

public abstract class AbstractTimeUnit implements TimeUnit {

	public long maxQuantity = 0L;
	public long millisPerUnit = 1L;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AbstractTimeUnit other = (AbstractTimeUnit) obj;
		if (maxQuantity != other.maxQuantity)
			return false;
		if (millisPerUnit != other.millisPerUnit)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds each long to an int by XORing its high and low halves; 86400000 fits in 32 bits
		// and folds to itself.
		result = prime * result + (int) (maxQuantity ^ (maxQuantity >>> 32));
		result = prime * result + (int) (millisPerUnit ^ (millisPerUnit >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return getName();
	}

	public abstract String getName();

}
