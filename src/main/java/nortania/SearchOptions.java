package nortania;

/** Options of a search in a text view: case sensitivity, regular expression and scope. */
public final class SearchOptions {

  private final boolean caseSensitive;
  private final boolean regularExpression;
  private final boolean inSelection;

  public SearchOptions(boolean caseSensitive, boolean regularExpression, boolean inSelection) {
    this.caseSensitive = caseSensitive;
    this.regularExpression = regularExpression;
    this.inSelection = inSelection;
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public boolean isRegularExpression() {
    return regularExpression;
  }

  public boolean isInSelection() {
    return inSelection;
  }
}
