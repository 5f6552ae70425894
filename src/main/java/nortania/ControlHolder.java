/*
 * Exposes the SWT control that an implementing component wraps.
 */
package nortania;

import org.eclipse.swt.widgets.Control;

interface ControlHolder
{
	Control getControl();
}
