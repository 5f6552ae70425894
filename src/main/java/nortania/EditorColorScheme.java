/*
 * Keeps the editor's colors: eleven named ColorProperty entries, a current-line highlight flag and
 * a per-TokenType color map, all backed by one PropertyNode. Construction reads the flag and the
 * stored token colors and deletes three legacy keys. Setters for the map and the flag write
 * through to the store. applyDarkTheme and applyLightTheme overwrite every named color with fixed
 * values but set token colors only where none exists, or, for dark identifiers, where it is black,
 * so stored token choices survive a theme switch.
 */
package nortania;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EditorColorScheme {
  private final PropertyNode store;

  /**
   * Maps TokenType to Color. A type is absent until a stored, themed or explicitly set color
   * exists, and until then getColor reports black.
   */
  private final Map colors = new HashMap();
  private final ColorProperty foregroundText;
  private final ColorProperty foregroundGutter;
  private final ColorProperty foregroundWhitespace;
  private final ColorProperty foregroundTrailingWhitespace;

  private final ColorProperty backgroundEditable;
  private final ColorProperty backgroundReadOnly;
  private final ColorProperty backgroundGutter;
  private final ColorProperty backgroundCurrentLine;
  private final ColorProperty backgroundComment;
  private final ColorProperty backgroundCompactSeparator;
  private final ColorProperty foregroundCompactSeparator;

  /**
   * Mirrors the store's "highlightCurrentLine" entry; after construction only
   * setHighlightCurrentLine changes it.
   */
  private boolean highlightCurrentLine;

  protected EditorColorScheme(PropertyNode store) {
    this.store = store;
    // Each named color is a ColorProperty bound to the same store under the key given here.
    foregroundText = new ColorProperty(store, "foregroundText");
    foregroundGutter = new ColorProperty(store, "foregroundGutter");
    foregroundWhitespace = new ColorProperty(store, "foregroundWhitespace");
    foregroundTrailingWhitespace = new ColorProperty(store, "foregroundTrailingWhitespace");

    backgroundEditable = new ColorProperty(store, "backgroundEditable");
    backgroundReadOnly = new ColorProperty(store, "backgroundReadOnly");
    backgroundGutter = new ColorProperty(store, "backgroundGutter");
    backgroundComment = new ColorProperty(store, "backgroundComment");
    backgroundCurrentLine = new ColorProperty(store, "backgroundCurrentLine");
    backgroundCompactSeparator = new ColorProperty(store, "backgroundCompactSeparator");
    foregroundCompactSeparator = new ColorProperty(store, "foregroundCompactSeparator");

    // Defaults to false when the store has no entry.
    highlightCurrentLine = store.getBoolean("highlightCurrentLine", false);
    // drop color keys that are no longer used
    store.remove("color-declaration");
    store.remove("color-source");
    store.remove("color-no-code");

    // Loads a color for each known token type from the key "color-" plus its name. The map is
    // still empty here, so the fallback passed is always null, and any type for which
    // ColorUtils.getColor yields null is left out of the map rather than given a default.
    for (Iterator it = TokenType.allTypes.iterator(); it.hasNext();) {
      final TokenType tk = (TokenType)it.next();
      final Color color = ColorUtils.getColor(store, "color-" + tk.getName(), (Color)colors.get(tk));
      if (color != null) {
        colors.put(tk, color);
      }
    }
  }

  @NotNull
  public Color getForegroundText() {
    return foregroundText.getColor();
  }

  public void setForegroundText(Color value) {
    foregroundText.setColor(value);
  }

  @NotNull
  public Color getForegroundGutter() {
    return foregroundGutter.getColor();
  }

  public void setForegroundGutter(Color value) {
    foregroundGutter.setColor(value);
  }

  @NotNull
  public Color getForegroundWhitespace() {
    return foregroundWhitespace.getColor();
  }

  public void setForegroundWhitespace(Color value) {
    foregroundWhitespace.setColor(value);
  }

  @NotNull
  public Color getForegroundTrailingWhitespace() {
    return foregroundTrailingWhitespace.getColor();
  }

  public void setForegroundTrailingWhitespace(Color value) {
    foregroundTrailingWhitespace.setColor(value);
  }

  @NotNull
  public Color getBackgroundEditable() {
    return backgroundEditable.getColor();
  }

  public void setBackgroundEditable(Color value) {
    backgroundEditable.setColor(value);
  }

  @NotNull
  public Color getBackgroundReadOnly() {
    return backgroundReadOnly.getColor();
  }

  public void setBackgroundReadOnly(Color value) {
    backgroundReadOnly.setColor(value);
  }

  @NotNull
  public Color getBackgroundGutter() {
    return backgroundGutter.getColor();
  }

  public void setBackgroundGutter(Color value) {
    backgroundGutter.setColor(value);
  }

  @NotNull
  public Color getBackgroundComment() {
    return backgroundComment.getColor();
  }

  public void setBackgroundComment(Color value) {
    backgroundComment.setColor(value);
  }

  @NotNull
  public Color getBackgroundCurrentLine() {
    return backgroundCurrentLine.getColor();
  }

  public void setBackgroundCurrentLine(@NotNull Color value) {
    backgroundCurrentLine.setColor(value);
  }

  @NotNull
  public Color getBackgroundCompactSeparator() {
    return backgroundCompactSeparator.getColor();
  }

  public void setBackgroundCompactSeparator(@NotNull Color value) {
    backgroundCompactSeparator.setColor(value);
  }

  @NotNull
  public Color getForegroundCompactSeparator() {
    return foregroundCompactSeparator.getColor();
  }

  public void setForegroundCompactSeparator(@NotNull Color value) {
    foregroundCompactSeparator.setColor(value);
  }

  public boolean isHighlightCurrentLine() {
    return highlightCurrentLine;
  }

  public void setHighlightCurrentLine(boolean highlightCurrentLine) {
    this.highlightCurrentLine = highlightCurrentLine;
    if (store != null)
      store.setBoolean("highlightCurrentLine", highlightCurrentLine);
  }

  /**
   * Never returns null: a token type with no entry, such as one never stored and not yet filled by
   * a theme, comes back as ColorUtils.BLACK.
   */
  @NotNull
  public Color getColor(TokenType tk) {
    final Color color = (Color)colors.get(tk);
    return color != null ? color : ColorUtils.BLACK;
  }

  /**
   * Updates the in-memory map first, then persists under "color-" plus the type's name when a
   * store exists. Every theme helper below goes through this method, so themed token colors are
   * persisted too.
   */
  public void setColor(TokenType tk, Color color) {
    colors.put(tk, color);
    if (store != null)
      ColorUtils.putColor(store, "color-" + tk.getName(), color);
  }

  /**
   * Overwrites all eleven named colors with dark values, while token colors are only filled in.
   * For example, KEYWORD with no entry becomes (163, 199, 163) and is stored; KEYWORD already
   * holding dark green keeps it.
   */
  public void applyDarkTheme() {
    applyColor(foregroundText, ColorUtils.gray(192));
    applyColor(foregroundGutter, ColorUtils.gray(192));
    applyColor(foregroundWhitespace, ColorUtils.gray(128));
    applyColor(foregroundTrailingWhitespace, new Color(192, 160, 192));

    applyColor(backgroundEditable, new Color(48, 47, 43));
    applyColor(backgroundReadOnly, new Color(48, 47, 43));
    applyColor(backgroundGutter, new Color(73, 70, 63));
    applyColor(backgroundCurrentLine, new Color(115, 115, 89));
    applyColor(backgroundComment, new Color(111, 99, 87));
    applyColor(backgroundCompactSeparator, ColorUtils.gray(60));
    applyColor(foregroundCompactSeparator, ColorUtils.gray(120));

    setDefaultColor(TokenType.COMMENT, ColorUtils.gray(138));
    setDefaultColor(TokenType.KEYWORD, new Color(163, 199, 163));
    setDefaultColor(TokenType.STRING, new Color(213, 170, 213));
    // Identifier is the one exception: besides filling a missing entry it replaces an entry equal
    // to ColorUtils.BLACK, the same value getColor reports for a missing one. An identifier stored
    // as black becomes gray 192; one stored as gray 48 stays gray 48.
    setColorIfDefault(TokenType.IDENTIFIER, ColorUtils.gray(192), ColorUtils.BLACK);
    setDefaultColor(TokenType.LITERAL, new Color(170, 170, 213));
    setDefaultColor(TokenType.PUNCTUATION, new Color(240, 192, 192));
    setDefaultColor(TokenType.INVALID, new Color(255, 127, 127));

    setDefaultColor(TokenType.TYPE, new Color(175, 175, 207));
    setDefaultColor(TokenType.ANNOTATION, new Color(199, 199, 141));
    setDefaultColor(TokenType.ESCAPE, new Color(141, 199, 199));
    setDefaultColor(TokenType.INTERPOLATION, new Color(140, 140, 255));
    setDefaultColor(TokenType.PRAGMA, new Color(211, 190, 169));
    setDefaultColor(TokenType.PARAMETER, new Color(128, 204, 255));
    setDefaultColor(TokenType.VARIABLE, new Color(170, 170, 255));

    setDefaultColor(TokenType.TAG, new Color(156, 199, 141));
    setDefaultColor(TokenType.ATTRIB_NAME, new Color(141, 199, 199));
    setDefaultColor(TokenType.ATTRIB_VALUE, new Color(191, 159, 223));
    setDefaultColor(TokenType.PLAIN_TEXT, ColorUtils.gray(191));
    setDefaultColor(TokenType.TITLE, new Color(106, 192, 255));
    setDefaultColor(TokenType.STYLED, new Color(255, 255, 224));
    setDefaultColor(TokenType.CODE, new Color(160, 224, 224));
    setDefaultColor(TokenType.LIST, new Color(255, 128, 192));
    setDefaultColor(TokenType.LINK, new Color(192, 240, 192));
    setDefaultColor(TokenType.SPECIAL, new Color(170, 170, 255));
  }

  /**
   * Overwrites the same eleven named colors with light values, then fills only token types that
   * still lack a color.
   */
  public void applyLightTheme() {
    applyColor(foregroundText, ColorUtils.BLACK);
    applyColor(foregroundGutter, ColorUtils.gray(150));
    applyColor(foregroundWhitespace, ColorUtils.gray(192));
    applyColor(foregroundTrailingWhitespace, new Color(192, 160, 192));

    applyColor(backgroundEditable, ColorUtils.gray(255));
    applyColor(backgroundReadOnly, ColorUtils.gray(246));
    applyColor(backgroundGutter, new Color(248, 248, 245));
    applyColor(backgroundCurrentLine, new Color(246, 246, 172));
    applyColor(backgroundComment, new Color(246, 235, 227));
    applyColor(backgroundCompactSeparator, ColorUtils.gray(230));
    applyColor(foregroundCompactSeparator, ColorUtils.gray(160));

    // With no registry, every missing token color takes the literal value listed in
    // applyThemeOverrides.
    applyThemeOverrides(null);
  }

  /**
   * Subclasses can push colors into the named properties through the same call the built-in themes
   * use.
   */
  protected final void applyColor(@NotNull ColorProperty entry, @NotNull Color color) {
    entry.applyColor(color);
  }

  /**
   * Fills each token type lacking a color with its light-theme value. When a registry is given,
   * the color stored is whatever colorFor returns for the type and that value; its only caller,
   * applyLightTheme, passes null.
   */
  private void applyThemeOverrides(@Nullable FileTypeRegistry registry) {
    setThemedColorIfAbsent(TokenType.COMMENT, ColorUtils.GRAY_50, registry);
    setThemedColorIfAbsent(TokenType.KEYWORD, ColorUtils.DARK_GREEN, registry);
    setThemedColorIfAbsent(TokenType.STRING, new Color(192, 0, 192), registry);
    setThemedColorIfAbsent(TokenType.IDENTIFIER, ColorUtils.gray(48), registry);
    setThemedColorIfAbsent(TokenType.LITERAL, ColorUtils.BLUE, registry);
    setThemedColorIfAbsent(TokenType.PUNCTUATION, new Color(225, 40, 40), registry);
    setThemedColorIfAbsent(TokenType.INVALID, new Color(255, 63, 63), registry);

    setThemedColorIfAbsent(TokenType.TYPE, new Color(64, 128, 128), registry);
    setThemedColorIfAbsent(TokenType.ANNOTATION, new Color(176, 116, 0), registry);
    setThemedColorIfAbsent(TokenType.ESCAPE, new Color(0, 70, 128), registry);
    setThemedColorIfAbsent(TokenType.INTERPOLATION, ColorUtils.NAVY, registry);
    setThemedColorIfAbsent(TokenType.PRAGMA, new Color(130, 110, 0), registry);
    setThemedColorIfAbsent(TokenType.PARAMETER, new Color(0, 100, 128), registry);
    setThemedColorIfAbsent(TokenType.VARIABLE, new Color(72, 0, 255), registry);

    setThemedColorIfAbsent(TokenType.TAG, ColorUtils.NAVY, registry);
    setThemedColorIfAbsent(TokenType.ATTRIB_NAME, ColorUtils.BLUE, registry);
    setThemedColorIfAbsent(TokenType.ATTRIB_VALUE, ColorUtils.DARK_GREEN, registry);
    setThemedColorIfAbsent(TokenType.PLAIN_TEXT, ColorUtils.gray(32), registry);
    setThemedColorIfAbsent(TokenType.TITLE, new Color(0, 128, 255), registry);
    setThemedColorIfAbsent(TokenType.STYLED, new Color(192, 0, 192), registry);
    setThemedColorIfAbsent(TokenType.CODE, ColorUtils.TEAL, registry);
    setThemedColorIfAbsent(TokenType.LIST, new Color(255, 0, 110), registry);
    setThemedColorIfAbsent(TokenType.LINK, new Color(0, 128, 70), registry);
    setThemedColorIfAbsent(TokenType.SPECIAL, new Color(224, 112, 0), registry);
  }

  /**
   * Skips a type that already has any color, so repeated theme calls never overwrite an existing
   * entry.
   */
  private void setDefaultColor(TokenType tk, Color color) {
    if (colors.get(tk) == null) {
      setColor(tk, color);
    }
  }

  /**
   * Writes value when the type has no color or its color equals defaults, compared with equals
   * rather than identity.
   */
  private void setColorIfDefault(TokenType tk, Color value, Color defaults) {
    final Color color = (Color)colors.get(tk);
    if (color == null || defaults.equals(color)) {
      setColor(tk, value);
    }
  }

  /**
   * Returns early for a type that already has a color, so neither the registry nor the store is
   * touched.
   */
  private void setThemedColorIfAbsent(TokenType tk, Color color, @Nullable FileTypeRegistry fileTypes) {
    if (colors.get(tk) != null) {
      return;
    }
    setColor(tk, fileTypes != null ? fileTypes.colorFor(tk, color) : color);
  }
}
