/*
 * Control holder that takes a Comparable value with an optional tooltip and a flag for animating
 * the change.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public interface ValueSetter extends ControlHolder
{
	void setValue(Comparable value, @Nullable String tooltip, boolean animate);

}
