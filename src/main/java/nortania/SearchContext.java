/*
 * Supplies the find options and the current search mode to search actions.
 */
package nortania;

public interface SearchContext {
	FindOptions getFindOptions();
	int getSearchMode();
}
