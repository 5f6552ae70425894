/*
 * Builds a fresh ZipArchiveSource for each requested path, reusing the parent archive's path,
 * index and charset so every resolved file reads from one archive.
 */
package nortania;

import java.nio.file.Path;

class ZipArchiveFactory extends RootedTree
{
  final ZipArchiveSource archive;

  ZipArchiveFactory(ZipArchiveSource archive, Path path, FsPath fsPath)
  {
    super(path, fsPath);
    this.archive = archive;
  }

  @Override
  protected CopySource resolveFile(FsPath path)
  {
    synchronized (this)
    {
      ZipArchiveSource source = new ZipArchiveSource(archive.path, path, archive.index);
      // The constructor call above does not receive the charset, so the new source gets the
      // parent's charset only here.
      source.charset = archive.charset;
      return source;
    }
  }
}
