/*
 * Folder view of an eml file that only resolves the root, mapping it back to the owning EmlFile;
 * any other path fails the assertion.
 */
package nortania;

import java.nio.file.Path;

class EmlRoot extends RootedTree {

  final EmlFile owner;

  EmlRoot(EmlFile owner, Path path, FsPath layout) {
    super(path, layout);
    this.owner = owner;
  }

  @Override
  protected AbstractArchive resolveFile(FsPath resolved) {
    Check.assertTrue(resolved.isRoot());
    return owner;
  }

}
