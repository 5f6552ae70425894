/*
 * Enumerates three comparison verdicts: good, depends_on_counterpart and bad.
 */
package nortania;

enum CompareVerdict {
  good,
  depends_on_counterpart,
  bad;
}
