/*
 * Abstract pair of left and right ContentLines describing one compared file. It also carries
 * existence and readability flags, an optional path, optional per-side WriterFactory and
 * LineSeparator values, per-side line ending types and a conflict flag. Every field is public and
 * final and is assigned only in the constructor. Subclasses supply the path name, display label,
 * status, contents object and sameness test.
 */
package nortania;

import com.miratra.io.LineEndingType;
import com.miratra.io.LineSeparator;
import com.miratra.io.WriterFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileContents {
  public final ContentLines leftContents;
  public final ContentLines rightContents;
  public final boolean exists;
  public final boolean readable;
  public final @Nullable String path;
  public final @Nullable WriterFactory leftAttributes;
  public final @Nullable WriterFactory rightAttributes;
  public final @Nullable LineSeparator leftRevision;
  public final @Nullable LineSeparator rightRevision;
  public final @NotNull LineEndingType leftLabel;
  public final @NotNull LineEndingType rightLabel;
  /**
   * This flag is also what DiffResult2.isEmpty reports.
   */
  public final boolean conflict;

  public final ContentLines getLeftContents() {
    return this.leftContents;
  }

  public final ContentLines getRightContents() {
    return this.rightContents;
  }

  @Nullable
  protected abstract String getPathName();

  @Nullable
  protected abstract String getDisplayLabel();

  @Nullable
  protected abstract String getStatus();

  protected abstract boolean isSameAs(FileContents other);

  protected abstract Object getContents();

  protected FileContents(@NotNull ContentLines leftContents, @NotNull ContentLines rightContents, boolean exists, boolean readable, @Nullable String path, @Nullable WriterFactory leftAttributes, @Nullable WriterFactory rightAttributes, @Nullable LineSeparator leftRevision, @Nullable LineSeparator rightRevision, @NotNull LineEndingType leftHash, @NotNull LineEndingType rightHash, boolean conflict) {
    super();
    this.leftContents = leftContents;
    this.rightContents = rightContents;
    this.exists = exists;
    this.readable = readable;
    this.path = path;
    this.leftAttributes = leftAttributes;
    this.rightAttributes = rightAttributes;
    this.leftRevision = leftRevision;
    this.rightRevision = rightRevision;
    // The constructor parameters named leftHash and rightHash are stored in the fields leftLabel
    // and rightLabel.
    this.leftLabel = leftHash;
    this.rightLabel = rightHash;
    this.conflict = conflict;
  }
}
