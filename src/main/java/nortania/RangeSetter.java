package nortania;

public interface RangeSetter extends ControlHolder
{
	/**
	 * Sets the value range.
	 */
	void setRange(long min, long max);
}
