/*
 * Orders matches by the Integer the map holds for each action's key, which the search menu builds
 * from its recent list.
 */
package nortania;

import java.util.Map;

class OrderKey extends LongKeyComparator {
  final Map orderMap;
  final ActionSearchMenu owner;

  OrderKey(ActionSearchMenu owner, Map orderMap) {
    this.owner = owner;
    this.orderMap = orderMap;
  }

  protected long orderKey(MatchItem item) {
    Integer value = (Integer) orderMap.get(item.action.getKey());

    // Keys missing from the map get 0x7fffffff, the largest int, so they sort after every recorded
    // position.
    if (value == null) {
      return 0x7fffffff;
    } else {
      return value;
    }
  }

  @Override
  protected long getLongKey(Object object) {
    return orderKey((MatchItem) object);
  }
}
