/*
 * Callback run after the table header shows a new primary sort column.
 */
package nortania;

public interface SortRefresher
{
	public abstract void refreshAfterResorting();
}
