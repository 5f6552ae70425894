/*
 * Immutable name/value pair. toString renders it as name="value" with no escaping, and a null
 * value prints as the text null.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Name/value attribute of an {@link XmlElement}.
 */
public final class XmlAttribute {
  private final String name;
  private final String value;

  public XmlAttribute(@NotNull String name, String value) {
    this.name = name;
    this.value = value;
  }

  @NotNull
  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return name + "=\"" + value + "\"";
  }
}
