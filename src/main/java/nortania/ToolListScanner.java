package nortania;

import java.nio.file.Path;
import java.util.List;

class ToolListScanner extends ShellRegistrar {

  final MenuBuilder menu;
  final ActionMenuController owner;

  ToolListScanner(ActionMenuController owner, Path path, MenuBuilder menuBuilder) {

    this.owner = owner;
    menu = menuBuilder;

    super(path);
  }

  @Override
  protected void addVerb(String name, String command, List arguments) {
    menu.addItem(new LaunchCommandAction(owner, name, command, arguments));
  }
}
