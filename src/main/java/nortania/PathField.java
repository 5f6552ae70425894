package nortania;

import java.io.IOError;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path field is used to display a path to a file or directory.
 *
 * <p>A path field consists of a text field, in which the path is shown, and a button for
 * showing a file or directory picker if clicked on.
 *
 * <p>The path field provides methods to set the path and get a path.
 *
 * <p>If no path can be composed from the text field's content, {@link #requirePath()} throws a {@link VetoException}.
 */
public abstract class PathField extends ImageButtonPanel {

  private final ShellProvider pathSource;
  private final boolean resolveRelative;
  com.miratra.io.PathMapper pathConverter = com.miratra.io.TildePathMapper.create();
  private @Nullable Path baseDirectory;

  /**
   * @param aPrompt
   *   The label text.
   * @param resolveRelative
   *   If this parameter is set to {@code true}, the {@link #getPath()} method will
   *   resolve a relative path against the base directory.
   */
  protected PathField(@NotNull AbstractInputField fieldBase, String aPrompt, @NotNull ShellProvider pathSource, boolean resolveRelative, @NotNull Composite parent) {
    super(fieldBase, Icons.getPathIcon(), aPrompt, parent);
    this.pathSource = pathSource;
    this.resolveRelative = resolveRelative;
  }

  /** This method is called by the pick File-Button. */
  protected abstract void pickPath(@Nullable Path initialPath, @NotNull ShellProvider pathSource, @NotNull Consumer<Path> onPathSelected);

  @Override protected void onAction() {
    host.selectAllOnFocus();
    pickPath(getPath(), pathSource, aResult -> {
      if(this.host.createControl().isDisposed())
        return;
      this.setPath(aResult);
      this.host.flushChanges();
    });
  }

  /** Returns the path entered in the text field, resolved as configured in the constructor. */
  public final @Nullable Path getPath() {
    return resolvePath(resolveRelative);
  }

  /** Sets the text field to the display form of the given path. */
  public final void setPath(@Nullable Path aPath) {
    host.setText(aPath != null? pathConverter.toDisplay(aPath): null);
  }

  /** Sets the directory against which a relative path is resolved. */
  public final void setBaseDirectory(@Nullable Path baseDirectory) {
    this.baseDirectory = baseDirectory;
  }

  /** Sets the text field to the given path text, e.g. from the history. */
  public final void setPathText(@Nullable String pathText) {
    host.setText(pathText);
  }

  /**
   * Returns the path written in the text field by the user.
   *
   * @param allowRelative
   *   If this parameter is set to {@code true}, a relative path is resolved against the
   *   base directory.
   *
   * @return The text of the text field as a {@link Path}, or {@code null} if it cannot be
   *         converted or a relative path should be resolved but no base directory is set.
   */
  public final @Nullable Path resolvePath(boolean allowRelative) {
    String labelValue = getRawText();
    if(labelValue == null) return null;
    Path path = pathConverter.toPath(labelValue);
    if(path == null) return null;

    try {
      // resolve relative paths against the base directory, if requested
      if( allowRelative && !path.isAbsolute() ) {
        return this.baseDirectory !=null? this.baseDirectory.resolve(path).normalize(): null;
      }
      // path is absolute or need not be resolved
      return path;
    } catch(IOError ignored){
      // invalid path: null-return
      return null;
    }
  }

  /**
   * Returns the {@linkplain #getPath path} of this field. If no path can be determined,
   * this method throws a {@link VetoException}.
   */
  public final @NotNull Path requirePath() throws VetoException {
    final Path path = getPath();
    if(path == null) {
      if(getRawText() == null) throw new VetoException();
      else throw new VetoException("Please provide a valid path.");
    }
    return path;
  }

  /** Returns the text as read from the text field. */
  public @NotNull String getDisplayText(){
    return host.getNonNullText();
  }

  /**
   * Use this to get the raw text from the UI. There is no validation done to make sure this
   * is a valid path.
   *
   * @return
   *   The text entered by the user or {@code null}.
   */
  public @Nullable String getRawText() {
    return this.host.getText2();
  }

  public com.miratra.io.PathMapper getPathConverter() {
    return new PathConverter(this);
  }
}
