package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Table column showing the file name patterns of a file type mapping.
 */
class PatternsLabelProvider extends ComparatorTemplate {

  final FilePatternsController controller;

  PatternsLabelProvider(FilePatternsController controller, String key) {
    super(key);
    this.controller = controller;
  }

  @Override
  public String format(@NotNull Object element) {
    return ((FileTypeMapping)element).getPattern();
  }
}
