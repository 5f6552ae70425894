/*
 * Callback that receives a LinesChangedEvent for each line change it is notified of.
 */
package nortania;

public interface LinesChangedListener
{
	void linesChanged(LinesChangedEvent event);
}
