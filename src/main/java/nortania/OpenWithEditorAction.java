/*
 * Opens a fixed path with one chosen editor through the controller's EditorOpener; the path is
 * resolved when the context menu is built.
 */
package nortania;

import java.nio.file.Path;

class OpenWithEditorAction extends Action {

  final ExternalCommand editor;
  final Path path;
  final ActionMenuController owner;

  OpenWithEditorAction(ActionMenuController owner, String name, ExternalCommand command, Path path) {

    super(name);
    this.owner = owner;
    editor = command;
    this.path = path;
  }


  @Override
  protected void execute() {
    owner.commandRunner.openWithEditor(editor, path, owner.mainView, owner.window);
  }
}
