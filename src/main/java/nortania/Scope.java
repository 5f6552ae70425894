/*
 * Marker interface for scopes, with shared global and project instances.
 */
package nortania;

public interface Scope {
	Scope globalScope = new GlobalScope();
	Scope projectScope = new ProjectScope();
}
