/*
 * Creates the comparison view, supplies its toolbar and settings, and registers or unregisters
 * ComparisonGroup instances.
 */
package nortania;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public interface ViewManager {

  ColorScheme2 createView(Display display);

  TextCommands getToolbar();

  void addGroup(ComparisonGroup group);

  void removeGroup(ComparisonGroup group);

  @NotNull FileTypeRegistry getSettings();
}
