/*
 * Holds the refined match list from a line comparison together with the two line lists its indices
 * refer to. getMatches hands out a read-only view of that list, and clear passes on to both line
 * lists.
 */
package nortania;

import java.util.Collections;
import java.util.List;

public final class DiffResult {

  private final List nodes;
  private final LineList leftFile;
  private final LineList rightFile;

  public DiffResult( final List nodes,
                     final LineList leftFile,
                     final LineList rightFile) {
    this.nodes = nodes;
    this.leftFile = leftFile;
    this.rightFile = rightFile;
  }

  public List getMatches() {
    return Collections.unmodifiableList( this.nodes );
  }

  public LineList getLeft() {
    return leftFile;
  }

  public LineList getRight() {
    return rightFile;
  }

  public void clear() {
    this.leftFile.clear();
    this.rightFile.clear();
  }

}
