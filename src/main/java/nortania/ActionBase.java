/*
 * Base for actions whose state can be recomputed on demand through refresh.
 */
package nortania;

abstract class ActionBase extends Action {
  protected abstract void refresh();
}
