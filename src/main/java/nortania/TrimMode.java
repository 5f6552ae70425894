/*
 * Enumerates three trim modes: none, leading_and_trailing and all.
 */
package nortania;

public enum TrimMode {
  none,
  leading_and_trailing,
  all;
}
