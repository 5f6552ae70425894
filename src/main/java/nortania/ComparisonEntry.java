/*
 * Represents the comparison result for one left/right file pair, keeping the pair and a
 * line-ending label alongside the contents held by FileContents. Identity comes from the two
 * paths: getContents returns them as a Pair, and isSameAs compares them.
 */
package nortania;

import java.util.Objects;

import com.miratra.io.LineEndingType;
import org.jetbrains.annotations.Nullable;

class ComparisonEntry extends FileContents
{
  private final FileNode pair;
  private final String label;

  public ComparisonEntry(final ContentLines leftContents,
    final ContentLines rightContents, final boolean ignoreVersions, final boolean ignoreBranch,
    final @Nullable String encoding, final LineEndingType leftLineEnding,
    final LineEndingType rightLineEnding, final boolean contentsEqual, final FileNode pair,
    final String label)
  {
    // The four nulls leave those base-class slots unset; only contents, flags, encoding, line
    // endings and the equality flag are passed on.
    super(leftContents, rightContents, ignoreVersions, ignoreBranch, encoding,
      null, null, null, null, leftLineEnding, rightLineEnding, contentsEqual);

    this.pair = pair;
    this.label = label;
  }

  @Override
  protected Object getContents()
  {
    return new Pair(pair.getLeftPath(), pair.getRightPath());
  }

  @Override
  protected boolean isSameAs(final FileContents info)
  {
    // The cast requires the other entry to be a ComparisonEntry; entries match when both left and
    // right paths are equal, with null matching null.
    final ComparisonEntry otherChecksum = (ComparisonEntry)info;
    final FileNode otherMatch = otherChecksum.pair;
    return Objects.equals(pair.getLeftPath(), otherMatch.getLeftPath()) && Objects.equals(pair.getRightPath(), otherMatch.getRightPath());
  }

  @Override
  protected String getPathName()
  {
    return label;
  }

  @Override
  protected String getStatus()
  {
    return null;
  }

  @Override
  protected @Nullable String getDisplayLabel()
  {
    return null;
  }
}
