package nortania;

import java.util.HashMap;
import java.util.Map;

/**
 * Assigns equal integer ids to equal sequence elements so that sequences can be compared by id.
 */
final class ElementIndexer {
  private final Map<Object, Integer> ids;

  ElementIndexer(int expectedSize) {
    this.ids = new HashMap<>(Math.max(16, expectedSize * 4 / 3 + 1));
  }

  public int[] assignIds(ObjectSequence sequence, SequenceAccessor accessor) {
    int[] result = new int[accessor.lengthOf(sequence)];
    for (int i = 0; i < result.length; i++) {
      Object element = accessor.elementAt(sequence, i);
      Integer id = ids.get(element);
      if (id == null) {
        id = ids.size();
        ids.put(element, id);
      }
      result[i] = id;
    }
    return result;
  }

  public int idCount() {
    return ids.size();
  }
}
