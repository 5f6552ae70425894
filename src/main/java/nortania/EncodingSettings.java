/*
 * Mutable holder of the left and right file encodings. Both start as the shared system-default
 * Encoding, and the setters replace each one whole.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/** Encodings of the left and right files, edited on the {@link FileEncodingPage}. */
public final class EncodingSettings {
  @NotNull
  private Encoding leftEncoding = Encoding.getDefault();
  @NotNull
  private Encoding rightEncoding = Encoding.getDefault();

  @NotNull
  public Encoding getLeftEncoding() {
    return leftEncoding;
  }

  public void setLeftEncoding(@NotNull Encoding leftEncoding) {
    this.leftEncoding = leftEncoding;
  }

  @NotNull
  public Encoding getRightEncoding() {
    return rightEncoding;
  }

  public void setRightEncoding(@NotNull Encoding rightEncoding) {
    this.rightEncoding = rightEncoding;
  }
}
