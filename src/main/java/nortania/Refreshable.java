/*
 * Callback that owners such as the sync panel invoke to make a component re-read shared state.
 */
package nortania;

public interface Refreshable {

	void refresh();

}
