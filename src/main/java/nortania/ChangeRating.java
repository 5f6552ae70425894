package nortania;

/**
 * Rating of how much one side changed, used to accept or reject a compare result.
 */
public enum ChangeRating {
  good,
  bad,
  depends_on_counterpart
}
