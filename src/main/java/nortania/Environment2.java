/*
 * Immutable bundle of compare options that derives the objects a comparison uses: DiffOptions for
 * line matching, fixed SearchLimits and a FileComparator configured with the class's fixed
 * thresholds. equals and hashCode cover all six fields, so isSame reports two option sets as the
 * same when every field matches, and two nulls as the same.
 */
package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compare options: whitespace handling, case and line separators, inner-line comparison and change block options.
 */
public final class Environment2 {
  /**
   * These thresholds are passed by position to FileComparator, so they must stay in the order of
   * its constructor's parameters; changing one changes every comparison.
   */
  private static final double THRESHOLD_CHANGE = 0.6;
  private static final int THRESHOLD_MIN_LINES = 3;
  private static final int THRESHOLD_SMALL_IDENTICAL_EQUAL = 3;
  private static final int THRESHOLD_SMALL_IDENTICAL_DIFFERENT = 10;
  private static final int SMALL_IDENTICAL_NEIGHBOURHOOD = 5;

  private final TrimMode trimMode;
  private final boolean ignoreCase;
  private final boolean ignoreLineSeparators;
  private final boolean trimInnerLineChanges;
  private final InnerLineComparisonType innerLineComparisonType;
  private final ChangeBlockOptions changeBlockOptions;

  public Environment2(@NotNull TrimMode trimMode, boolean ignoreCase, boolean ignoreLineSeparators, boolean trimInnerLineChanges,
                      @NotNull InnerLineComparisonType innerLineComparisonType, @NotNull ChangeBlockOptions changeBlockOptions) {
    this.trimMode = trimMode;
    this.ignoreCase = ignoreCase;
    this.ignoreLineSeparators = ignoreLineSeparators;
    this.trimInnerLineChanges = trimInnerLineChanges;
    this.innerLineComparisonType = innerLineComparisonType;
    this.changeBlockOptions = changeBlockOptions;
  }

  public static boolean isSame(@Nullable Environment2 first, @Nullable Environment2 second) {
    return Objects.equals(first, second);
  }

  @NotNull
  public DiffOptions getDiffOptions() {
    // The trim mode is mapped onto two flags: all sets both, none clears both, and any other mode
    // sets only the second.
    return new DiffOptions(trimMode == TrimMode.all, trimMode != TrimMode.none, ignoreCase, ignoreLineSeparators);
  }

  @NotNull
  public SearchLimits getSearchLimits() {
    // The limits don't depend on the options, so every instance returns equal limits.
    return new SearchLimits(0.4, 256);
  }

  /**
   * @param eolsCompatible whether both texts use compatible line separators
   */
  @NotNull
  public ComparisonAlgorithm getAlgorithm(boolean eolsCompatible) {
    // Line separators are still compared unless they are ignored and both texts' separators are
    // compatible; e.g. ignoreLineSeparators true with eolsCompatible false still passes true. The
    // last argument is 5 when nearby blocks coalesce, otherwise 0.
    return new FileComparator(innerLineComparisonType.createTokenizer(), trimMode, true, trimInnerLineChanges,
        !(ignoreLineSeparators && eolsCompatible), THRESHOLD_CHANGE, THRESHOLD_MIN_LINES,
        THRESHOLD_SMALL_IDENTICAL_EQUAL, THRESHOLD_SMALL_IDENTICAL_DIFFERENT,
        changeBlockOptions.isCoalesceNearby() ? SMALL_IDENTICAL_NEIGHBOURHOOD : 0);
  }

  public boolean isTrimEnabled() {
    return trimInnerLineChanges;
  }

  /**
   * @return whether nearby change blocks separated only by blank lines are merged
   */
  public boolean isCoalesceNearby() {
    return changeBlockOptions.isCoalesceNearby();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Environment2)) {
      return false;
    }
    Environment2 other = (Environment2) obj;
    // changeBlockOptions is the only field compared with equals; the others are primitives or
    // compared by identity.
    return trimMode == other.trimMode && ignoreCase == other.ignoreCase && ignoreLineSeparators == other.ignoreLineSeparators
        && trimInnerLineChanges == other.trimInnerLineChanges && innerLineComparisonType == other.innerLineComparisonType
        && changeBlockOptions.equals(other.changeBlockOptions);
  }

  @Override
  public int hashCode() {
    return Objects.hash(trimMode, ignoreCase, ignoreLineSeparators, trimInnerLineChanges, innerLineComparisonType, changeBlockOptions);
  }
}
