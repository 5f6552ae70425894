/*
 * Compares the two sides of a FileNode. compare hands updateContentsFromSource a callback that
 * gets combined sources from the left and right suppliers and file stream sources for the node's
 * paths, then builds the result through the inherited createFileContentsPair. The factory from
 * createResultFactory turns the parsed lines into a ComparisonEntry labelled with the detected
 * line endings.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import com.miratra.io.CombinedSource;
import com.miratra.io.LineEndingType;
import com.miratra.io.StreamSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ComparisonTask
  extends MergeModel
{
  private final ContentMatcher buffer;
  private final Supplier leftSupplier;
  private final Supplier rightSupplier;

  public ComparisonTask(final List separatorLabels, final ViewContext mergeContext, final Supplier leftSupplier, final Supplier rightSupplier)
  {
    super(separatorLabels, mergeContext, Toggle.ENABLED);

    this.leftSupplier = leftSupplier;
    this.rightSupplier = rightSupplier;
    this.buffer = new ContentMatcher(512 * 1024);
  }

  public boolean compare(final FileNode node, final LanguageDefinition mimeType, final boolean ignoreCase, final CancelToken token) throws CancelledException
  {
    // The callback receives reuse from updateContentsFromSource and forwards it unchanged as the
    // last argument of createFileContentsPair.
    return updateContentsFromSource((ContentsSource)(reuse) ->
    {
      final Path left = node.getLeftPath();
      final Path right = node.getRightPath();
      final CombinedSource leftContents = ((SourceProvider)leftSupplier.get()).getSource();
      final CombinedSource rightContents = ((SourceProvider)rightSupplier.get()).getSource();
      return createFileContentsPair(buffer, leftContents, rightContents, null, null, createFileSource(left),
        createFileSource(right), null, null, null, null, false,
        false, token, createResultFactory(node), reuse);
    }, FileMetadata.EMPTY, mimeType, ignoreCase, false, token);
  }

  /**
   * The factory captures the node so each entry knows its paths; it forwards the lines, flags,
   * encoding, endings and binary flag, and drops the writers and infos.
   */
  private @NotNull FileContentsFactory createResultFactory(final FileNode pair)
  {
    final FileContentsFactory factory = (leftLines, rightLines, ignoreCase, ignoreEmpty,
      encodingName, leftWriter, rightWriter, leftInfo, rightInfo, leftDetected, rightDetected, leftEnding, rightEnding, binary) ->
    {
      final String label = describePair(leftDetected, rightDetected);
      return new ComparisonEntry(leftLines, rightLines, ignoreCase, ignoreEmpty, encodingName, leftEnding, rightEnding,
        binary, pair, label);
    };

    return factory;
  }

  /**
   * Equal ending types give that type's text alone; differing types A and B give "A vs. B", built
   * from their toString values.
   */
  private String describePair(final LineEndingType left, final LineEndingType right)
  {
    if(left == right)
      return left.toString();

    final StringBuilder text = new StringBuilder();
    text.append(left);
    text.append(" vs. ");
    text.append(right);
    return text.toString();
  }

  /**
   * Paths that are not regular files, such as missing files or directories, yield null; other
   * paths are wrapped in a FileSource and passed through resolveEncoding.
   */
  private @Nullable StreamSource createFileSource(final @NotNull Path path)
  {
    if(!Files.isRegularFile(path))
      return null;

    return resolveEncoding(new FileSource(this, path));
  }
}
