/*
 * Contract for a comparison group that takes font settings, tracks an active index, a current
 * block and a current language item, exposes its editor, and reports changes to GroupListener
 * instances.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ComparisonGroup extends DisposeCheck {

  void setSettings(@NotNull FontProvider settings);

  void setActiveIndex(int index);

  void setCurrentBlock(int block);

  void setLocked(boolean locked);

  void refresh();

  EditablePane getEditor();

  void addGroupListener(GroupListener listener);

  @Nullable
  LanguageDefinition getCurrentItem();

  void setCurrentItem(@Nullable LanguageDefinition itemDefinition);
}
