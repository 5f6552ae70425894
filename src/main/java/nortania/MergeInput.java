/*
 * Immutable holder for up to three line lists (left, base and right), each with a validity flag
 * and an optional title. The lists are kept by reference and handed out only as read-only views.
 * Titles and flags are returned exactly as stored.
 */
package nortania;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class MergeInput {

  private final List leftLines;
  private final List baseLines;
  private final List rightLines;
  private final boolean leftValid;
  private final boolean baseValid;
  private final boolean rightValid;
  private final String leftTitle;
  private final String baseTitle;
  private final String rightTitle;

  public MergeInput(@Nullable List leftLines, @Nullable List baseLines, @Nullable List rightLines,
                    boolean leftValid, boolean baseValid, boolean rightValid,
                    @Nullable String leftTitle, @Nullable String baseTitle, @Nullable String rightTitle) {
    // The lists are not copied, so any later change the caller makes to a passed list shows
    // through the getters.
    this.leftLines = leftLines;
    this.baseLines = baseLines;
    this.rightLines = rightLines;
    this.leftValid = leftValid;
    this.baseValid = baseValid;
    this.rightValid = rightValid;
    this.leftTitle = leftTitle;
    this.baseTitle = baseTitle;
    this.rightTitle = rightTitle;
  }

  @Nullable
  public List getLeftLines() {
    // Null stays null; otherwise each call wraps a new unmodifiable view. The base and right
    // getters follow the same rule.
    return leftLines != null ? Collections.unmodifiableList(leftLines) : null;
  }

  @Nullable
  public List getBaseLines() {
    return baseLines != null ? Collections.unmodifiableList(baseLines) : null;
  }

  @Nullable
  public List getRightLines() {
    return rightLines != null ? Collections.unmodifiableList(rightLines) : null;
  }

  /**
   * Flags are returned as given, and nothing ties them to whether the matching list is null.
   */
  public boolean getLeftValid() {
    return leftValid;
  }

  public boolean getBaseValid() {
    return baseValid;
  }

  public boolean getRightValid() {
    return rightValid;
  }

  @Nullable
  public String getLeftTitle() {
    return leftTitle;
  }

  @Nullable
  public String getBaseTitle() {
    return baseTitle;
  }

  @Nullable
  public String getRightTitle() {
    return rightTitle;
  }
}
