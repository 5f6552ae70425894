/*
 * Context menu action that compares two selected directories through appService. It is resolved
 * against the COMPARE_DIRS key via the controller's dispatcher, and both paths are fixed when the
 * menu is built.
 */
package nortania;

import java.nio.file.Path;

class CompareSelectedDirsAction extends Action {

  final Path sourcePath;
  final Path targetPath;
  final ActionMenuController owner;

  CompareSelectedDirsAction(ActionMenuController owner, Path path1, Path path2) {

    this.owner = owner;

    sourcePath = path1;
    targetPath = path2;

    owner.dispatcher.resolve(this, ActionMenuController.COMPARE_DIRS);
  }

  @Override
  protected void execute() {
    owner.appService.compareDirectories(sourcePath, targetPath, owner.window);
  }
}
