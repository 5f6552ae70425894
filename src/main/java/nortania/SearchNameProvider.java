/*
 * A DisplayNameProvider used for search names; it adds no methods of its own.
 */
package nortania;

public interface SearchNameProvider extends DisplayNameProvider {
}
