/*
 * Contract for a control holder whose text and tooltip can each be set, either one possibly null.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public interface TextAndTooltipSetter extends ControlHolder
{
	/**
	 * Set text.
	 */
	void setText(@Nullable String s);
	
	/**
	 * Set tooltip.
	 */
	void setToolTip(@Nullable String tooltip);
}
