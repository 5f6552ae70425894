/*
 * Callback that receives a MenuBuilder as the result of a search.
 */
package nortania;

public interface SearchResultListener {
    void onResult(MenuBuilder result);
}
