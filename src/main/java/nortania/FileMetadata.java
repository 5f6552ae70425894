/*
 * Holder of two maps and a label supplier, each map exposed through an unmodifiable view. EMPTY
 * carries no entries on either map.
 */
package nortania;

import java.util.Collections;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class FileMetadata {
  public static final FileMetadata EMPTY;
  private final Map properties;
  private final Map attributes;
  private final @NotNull Supplier labelSupplier;

  FileMetadata(Map properties, Map attributes, @NotNull Supplier labelSupplier) {
    super();
    // Wrapping does not copy, so later changes made to the passed maps still show through the
    // getters.
    this.properties = Collections.unmodifiableMap(properties);
    this.attributes = Collections.unmodifiableMap(attributes);
    this.labelSupplier = labelSupplier;
  }

  public Map getProperties() {
    return this.properties;
  }

  public Map getAttributes() {
    return this.attributes;
  }

  public @NotNull Supplier getLabelSupplier() {
    return this.labelSupplier;
  }

  static {
    EMPTY = new FileMetadata(Collections.emptyMap(), Collections.emptyMap(), () -> {
      return "";
    });
  }
}
