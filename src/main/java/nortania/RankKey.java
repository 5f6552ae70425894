/*
 * Uses the negated rank as the long sort key, so rank 4 gives -4 and rank 1 gives -1, and an
 * ascending comparison puts higher ranks first.
 */
package nortania;

class RankKey extends LongKeyComparator {
  final ActionSearchMenu owner;

  RankKey(ActionSearchMenu owner) {
    this.owner = owner;
  }

  protected long sortKey(MatchItem item) {
    return -item.rank;
  }

  @Override
  protected long getLongKey(Object object) {
    return sortKey((MatchItem) object);
  }
}
