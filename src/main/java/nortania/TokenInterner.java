/*
 * Gives each distinct text range a dense id counting from 0, where ranges equal under the
 * DiffOptions share an id. Lookups reuse one probe key, and only a miss stores a new key.
 */
package nortania;

import java.util.HashMap;
import java.util.Map;

public final class TokenInterner {

  private final Map tokens = new HashMap();
  private final DiffOptions options;
  private final TokenKey key;
  private int size;

  public TokenInterner(DiffOptions options) {
    this.options = options;
    this.key = new TokenKey(options);
  }

  public int intern(String text, int start, int end) {
    key.set(text, start, end);
    TokenKey s = (TokenKey)tokens.get(key);
    if (s == null) {
      Check.assertTrue(size < Integer.MAX_VALUE);
      s = new TokenKey(text, start, end, options);
      s.id = size;
      tokens.put(s, s);
      size++;
    }
    else {
      // count grows on each repeat, so it holds occurrences minus one.
      Check.assertTrue(s != key);
      Check.assertTrue(s.count < Integer.MAX_VALUE);
      s.count++;
    }
    return s.id;
  }

  public int size() {
    return size;
  }
}
