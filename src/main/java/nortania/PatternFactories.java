/*
 * Picks a pattern factory stack from two flags. Both branches wrap the raw factory in
 * CachingPatternFactory.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class PatternFactories {
  @NotNull
  public static PatternFactory create(boolean regexMode, boolean strictMode) {
    DelegatingPatternFactory result;
    if (regexMode) {
      RegexPatternFactory rawFactory = new RegexPatternFactory(strictMode);
      result = new CachingPatternFactory(rawFactory);
    }
    else {
      // This instance already contains TrailingSpacePatternFactory; strict mode adds
      // TrailingSpaceWrapperFactory outside the cache.
      PatternFactory rawFactory = GlobPatternFactory.INSTANCE;
      result = new CachingPatternFactory(rawFactory);
      if (strictMode) {
        result = new TrailingSpaceWrapperFactory(result);
      }
    }
    return result;
  }
}
