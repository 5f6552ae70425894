/*
 * Set view of a StrategyHashMap's keys that writes through to the map: size, membership, removal
 * and clear all delegate to it, and iteration uses a KeyIterator over the same map.
 */
package nortania;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Key set view of a {@link StrategyHashMap}.
 */
class KeySetView extends AbstractSet {
  final StrategyHashMap map;

  KeySetView(StrategyHashMap map) {
    this.map = map;
  }

  @Override
  public Iterator iterator() {
    return new KeyIterator(map);
  }

  @Override
  public int size() {
    return map.size;
  }

  @Override
  public boolean contains(Object o) {
    return map.containsKey(o);
  }

  @Override
  public boolean remove(Object o) {
    // Membership is checked before removing, so the return value reports whether a key was
    // actually removed, as the Set contract requires.
    final boolean contained = map.containsKey(o);
    map.remove(o);
    return contained;
  }

  @Override
  public void clear() {
    map.clear();
  }
}
