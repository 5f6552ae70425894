package nortania;

/** What the line number margin of the unified diff view shows. */
public final class GutterOptions {
  private final boolean showLineNumbers;

  public GutterOptions(boolean showLineNumbers) {
    this.showLineNumbers = showLineNumbers;
  }

  public boolean isShowLineNumbers() {
    return showLineNumbers;
  }
}
