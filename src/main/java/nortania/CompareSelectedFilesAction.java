/*
 * Context menu action that compares two selected files through appService. It is resolved against
 * the COMPARE_FILES key via the controller's dispatcher, and both paths are fixed when the menu is
 * built.
 */
package nortania;

import java.nio.file.Path;

class CompareSelectedFilesAction extends Action {

  final Path sourcePath;
  final Path targetPath;
  final ActionMenuController owner;

  CompareSelectedFilesAction(ActionMenuController owner, Path path1, Path path2) {

    this.owner = owner;

    sourcePath = path1;
    targetPath = path2;

    owner.dispatcher.resolve(this, ActionMenuController.COMPARE_FILES);
  }

  @Override
  protected void execute() {
    owner.appService.compareFiles(sourcePath, targetPath, owner.window);
  }
}
