/*
 * Empty Scope marker type, reached through the shared Scope.globalScope constant.
 */
package nortania;

class GlobalScope implements Scope {
}
