/*
 * Public interface with no members, so implementing it adds no methods.
 */
package nortania;

public interface CompareHook {
}
