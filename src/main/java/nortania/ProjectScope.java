/*
 * Empty Scope marker type, reached through the shared Scope.projectScope constant.
 */
package nortania;

class ProjectScope implements Scope {
}
