package nortania;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Pattern factory keeping the patterns its delegate created for the most recent matcher texts, so each is compiled once.
 */
public final class CachingPatternFactory extends DelegatingPatternFactory {
  private static final int MAX_SIZE = 100;

  private final Map<String, Predicate> cache = new LinkedHashMap<>(16, 0.75f, true) {
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Predicate> eldest) {
      return size() > MAX_SIZE;
    }
  };

  public CachingPatternFactory(@NotNull PatternFactory delegate) {
    super(delegate);
  }

  @Override
  @NotNull
  public synchronized Predicate createPattern(@NotNull String matcherText) {
    Predicate pattern = cache.get(matcherText);
    if (pattern == null) {
      pattern = super.createPattern(matcherText);
      cache.put(matcherText, pattern);
    }
    return pattern;
  }
}
