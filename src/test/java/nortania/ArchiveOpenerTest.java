package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarConstants;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveOpenerTest {

  private static final long TIME = 1_600_000_000_000L; // an even second: zip keeps 2 s steps
  private static final Executor DIRECT = Runnable::run;
  private static final FileOperationListener LISTENER = (FileOperationListener) Proxy.newProxyInstance(ArchiveOpenerTest.class.getClassLoader(),
      new Class<?>[] { FileOperationListener.class }, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);

  @TempDir Path dir;
  private final FileSink sink = new FileSink(DIRECT);
  private final ArchiveOpener opener = new ArchiveOpener(new ExternalTools(Settings2.createRoot(), null), sink, () -> dir, DIRECT);

  @Test
  void zipTarGzAndGzOpenLikeFoldersAndCopyOutTheirFiles() throws Exception {
    Path zip = dir.resolve("a.zip");
    try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(zip)) {
      writeTree(out, new ZipArchiveEntry("docs/"), new ZipArchiveEntry("docs/readme.txt"), new ZipArchiveEntry("top.txt"));
    }
    Path tgz = writeTarGz(dir.resolve("b.tar.gz"));

    assertFolderArchive(assertInstanceOf(ZipArchiveSource.class, opener.openArchive(zip, false)));
    assertFolderArchive(assertInstanceOf(TarArchiveSource.class, opener.openArchive(tgz, false)));

    Path gz = dir.resolve("notes.txt.gz");
    try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(gz))) {
      out.write("gzipped notes".getBytes(StandardCharsets.UTF_8));
    }
    CopySource gzSource = assertInstanceOf(GzipArchiveFileSystem.class, opener.openArchive(gz, false));
    assertEquals(List.of("..", "notes.txt"), names(gzSource));
    assertEquals("gzipped notes", copyOut(gzSource, "notes.txt"));
  }

  @Test
  void contentDecidesWhenForcedAndANonArchiveIsNoFolder() throws Exception {
    Path tgz = writeTarGz(dir.resolve("b.tar.gz"));
    Path renamed = Files.move(tgz, dir.resolve("download.bin"));
    Path fakeZip = Files.writeString(dir.resolve("fake.zip"), "this is plain text, no archive");

    assertNull(opener.openArchive(renamed, false));
    assertFolderArchive(assertInstanceOf(TarArchiveSource.class, opener.openArchive(renamed, true)));
    assertNull(opener.openArchive(fakeZip, false));
    assertNull(opener.openArchive(Files.writeString(dir.resolve("plain.txt"), "text"), false));
  }

  @Test
  void sevenZipArchivePackedByPackOpensLikeAFolder() throws Exception { // entered through /usr/bin/7z: Debian's p7zip-full
    Path tree = Files.createDirectories(dir.resolve("tree/docs")).getParent();
    Files.setLastModifiedTime(Files.writeString(tree.resolve("docs/readme.txt"), "read me"), FileTime.fromMillis(TIME));
    Files.writeString(tree.resolve("top.txt"), "top level");
    Path archive = dir.resolve("c.7z");
    List<Path> files = new ArrayList<>();
    PackAction.collect(tree.resolve("docs"), files);
    PackAction.collect(tree.resolve("top.txt"), files);
    PackAction.writeSevenZip(files, tree, archive, ProgressReporter.NONE2, CancelToken.NONE);

    ExecutorService threads = Executors.newCachedThreadPool(); // the 7z runner watches for cancelling beside the process
    try {
      ArchiveOpener sevenZip = new ArchiveOpener(new ExternalTools(Settings2.createRoot(), null), sink, () -> dir, threads);
      assertFolderArchive(assertInstanceOf(SevenZipArchive.class, sevenZip.openArchive(archive, false)));
    } finally {
      threads.shutdownNow();
    }
  }

  /** A folder named "v1." keeps its dot, and unpacking it writes a file as well as the hard link to it. */
  @Test
  void tarFolderEndingInADotUnpacksAFileAndItsHardLink() throws Exception {
    Path tgz = dir.resolve("links.tar.gz");
    try (TarArchiveOutputStream out = new TarArchiveOutputStream(new GzipCompressorOutputStream(Files.newOutputStream(tgz)))) {
      TarArchiveEntry file = new TarArchiveEntry("v1./a.txt");
      file.setSize(1);
      out.putArchiveEntry(file);
      out.write('x');
      out.closeArchiveEntry();
      TarArchiveEntry link = new TarArchiveEntry("v1./b.txt", TarConstants.LF_LINK);
      link.setLinkName("v1./a.txt");
      out.putArchiveEntry(link);
      out.closeArchiveEntry();
    }
    CopySource archive = opener.openArchive(tgz, false);
    assertEquals(List.of("..", "v1."), names(archive));
    assertEquals(List.of("..", "a.txt", "b.txt"), names(archive.getChild(entry(archive, "v1."))));
    Path unpacked = Files.createTempDirectory(dir, "unpacked");
    assertTrue(archive.getFileSource().extractTo(Set.of(entry(archive, "v1.")), unpacked, true, sink, ProgressReporter.NONE2, CancelToken.NONE, LISTENER));
    assertEquals("x", Files.readString(unpacked.resolve("v1./a.txt")));
    assertEquals("x", Files.readString(unpacked.resolve("v1./b.txt")));
  }

  /** 7z asks on its input for the password of an archive with encrypted names: opening it ends instead of waiting for ever. */
  @Test
  void sevenZipArchiveWithEncryptedNamesDoesNotHangTheOpening() throws Exception {
    Path archive = dir.resolve("secret.7z");
    Path plain = Files.writeString(dir.resolve("secret.txt"), "hidden");
    assertEquals(0, new ProcessBuilder("7z", "a", "-pSECRET", "-mhe=on", archive.toString(), plain.toString()).redirectErrorStream(true)
        .redirectOutput(dir.resolve("7z.log").toFile()).start().waitFor());
    ExecutorService threads = Executors.newCachedThreadPool();
    try {
      ArchiveOpener sevenZip = new ArchiveOpener(new ExternalTools(Settings2.createRoot(), null), sink, () -> dir, threads);
      assertTimeoutPreemptively(Duration.ofSeconds(30), () -> sevenZip.openArchive(archive, false));
    } finally {
      threads.shutdownNow();
    }
  }

  /** Root lists docs and top.txt, docs lists readme.txt; a copied file keeps its content and time. */
  private void assertFolderArchive(CopySource archive) throws Exception {
    assertEquals(List.of("..", "docs", "top.txt"), names(archive));
    FileEntry docs = entry(archive, "docs");
    CopySource child = archive.getChild(docs);
    assertEquals(List.of("..", "readme.txt"), names(child));
    assertEquals("read me", copyOut(child, "readme.txt"));
    assertEquals(FileTime.fromMillis(TIME), Files.getLastModifiedTime(dir.resolve("out/readme.txt")));
    assertEquals("top level", copyOut(child.getParent(), "top.txt"));

    // copying the folder out unpacks it (TransferAction -> CopyFilesTask -> getFileSource().extractTo)
    Path unpacked = Files.createTempDirectory(dir, "unpacked");
    assertTrue(archive.getFileSource().extractTo(Set.of(docs), unpacked, true, sink, ProgressReporter.NONE2, CancelToken.NONE, LISTENER));
    assertEquals("read me", Files.readString(unpacked.resolve("docs/readme.txt")));
    assertEquals(List.of("docs"), List.of(unpacked.toFile().list()));
  }

  private String copyOut(CopySource source, String name) throws Exception {
    Path target = dir.resolve("out").resolve(name);
    Files.createDirectories(target.getParent());
    Files.deleteIfExists(target);
    try (FileCopier copier = source.openEntry(entry(source, name))) {
      copier.copyTo(target, true, sink, ProgressReporter.NONE2, CancelToken.NONE);
    }
    return Files.readString(target);
  }

  private static FileEntry entry(CopySource source, String name) throws Exception {
    return source.listEntries().getEntries().stream().filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
  }

  private static List<String> names(CopySource source) throws Exception {
    return source.listEntries().getEntries().stream().map(FileEntry::getName).sorted().toList();
  }

  private static Path writeTarGz(Path tgz) throws Exception {
    try (TarArchiveOutputStream out = new TarArchiveOutputStream(new GzipCompressorOutputStream(Files.newOutputStream(tgz)))) {
      writeTree(out, new TarArchiveEntry("docs/"), new TarArchiveEntry("docs/readme.txt"), new TarArchiveEntry("top.txt"));
    }
    return tgz;
  }

  private static <E extends ArchiveEntry> void writeTree(ArchiveOutputStream<E> out, E docs, E readme, E top) throws Exception {
    byte[][] contents = { null, "read me".getBytes(StandardCharsets.UTF_8), "top level".getBytes(StandardCharsets.UTF_8) };
    List<E> entries = List.of(docs, readme, top);
    for (int i = 0; i < 3; i++) {
      E e = entries.get(i);
      if (e instanceof ZipArchiveEntry z) {
        z.setTime(TIME);
      } else if (e instanceof TarArchiveEntry t) {
        t.setModTime(TIME);
        if (contents[i] != null) {
          t.setSize(contents[i].length);
        }
      }
      out.putArchiveEntry(e);
      if (contents[i] != null) {
        out.write(contents[i]);
      }
      out.closeArchiveEntry();
    }
  }
}
