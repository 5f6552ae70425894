/*
 * Turns each verb that ShellRegistrar reports for a path into a LaunchCommandAction item on the
 * given menu, starting from register().
 */
package nortania;

import java.nio.file.Path;
import java.util.List;

class ToolListScanner extends ShellRegistrar {

  final MenuBuilder menu;
  final ActionMenuController owner;

  ToolListScanner(ActionMenuController owner, Path path, MenuBuilder menuBuilder) {
    super(path);

    this.owner = owner;
    menu = menuBuilder;
  }

  @Override
  protected void addVerb(String name, String command, List arguments) {
    menu.addItem(new LaunchCommandAction(owner, name, command, arguments));
  }
}
