package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Column whose rows of type {@code T} are shown and sorted by the label text; the key names the column.
 */
public abstract class KeyedLabelProvider<T> extends ComparatorTemplate {

  protected KeyedLabelProvider(@NotNull String key) {
    super(key);
  }

  public abstract String getLabelText(@NotNull T element);

  @Override
  @Nullable
  @SuppressWarnings("unchecked")
  public final String format(@NotNull Object element) {
    return getLabelText((T)element);
  }
}
