package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Combines list of patterns and text representation (one pattern per line). Normalizes
 * patterns upon text modification and sorts them.
 */
public final class PatternSettings {
  private final List<String> patterns = new ArrayList<>();
  private String text;
  private PropertyNode store;

  /**
   * Creates with initial text.
   *
   * @param text text representation
   */
  public PatternSettings(final String text) {
    setText(text);
  }

  /**
   * @return list of patterns
   */
  public List getPatterns() {
    return Collections.unmodifiableList(patterns);
  }

  /**
   * Changes patterns.
   *
   * @param patterns patterns
   */
  public void setPatterns(final List patterns) {
    CollectionUtils.replaceContents(this.patterns, patterns);

    if (text != null && store != null) {
      SettingsHelper.setStrings(text, this.patterns, store);
    }
  }

  /**
   * @return text representation
   */
  public String getText() {
    final StringBuilder result = new StringBuilder();
    for (final String pattern : patterns) {
      if (result.length() > 0) {
        result.append('\n');
      }
      result.append(pattern);
    }
    return result.toString();
  }

  /**
   * Changes text representation. Line separator is any combination of \r and \n characters.
   *
   * @param text text
   */
  public void setText(@Nullable final String text) {
    parseText(text);
  }

  /**
   * @return object of this class can be used to filter paths by types of patterns stored in this class
   */
  public PathFilter createFilter() {
    return new PathFilter(patterns);
  }

  public void bind(final String propertyName, final PropertyNode parentNode) {
    this.text = propertyName;
    this.store = parentNode;
    SettingsHelper.loadStrings(propertyName, patterns, parentNode);
  }

  private void parseText(@Nullable final String text) {
    if (text == null) {
      setPatterns(Collections.emptyList());
      return;
    }

    final List<String> patterns = new ArrayList<>();
    try (final BufferedReader reader = new BufferedReader(new StringReader(text))) {
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        final String pattern = TextUtil.trimToNull(line);
        if (pattern != null) {
          patterns.add(pattern);
        }
      }
    } catch (final IOException e) {
      throw new BugException(e);
    }

    patterns.sort(String::compareTo);

    setPatterns(patterns);
  }
}
