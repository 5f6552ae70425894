/*
 * Path completion entry that draws hidden entries in the "info" color and wraps directory names in
 * brackets.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class PathEntry3 extends CompletionItem {

  final boolean isDirectory;
  final boolean isHidden;
  final String displayName;

  PathEntry3(boolean isDirectory, boolean isHidden, String completedPath, String displayName) {
    super(completedPath);
    this.isDirectory = isDirectory;
    this.isHidden = isHidden;
    this.displayName = displayName;
  }

  @Override
  public void applyTo(int index, @NotNull ProcessingContext context) {
    if (isHidden) {
      context.setForeground(new ColorRef("info"));
    }

    // Carriage returns are written as the two characters \r, so "a\rb" displays as a\rb on one
    // line.
    String name = displayName.replace("\r", "\\r");
    context.append(isDirectory ? "[" + name + "]" : name);
  }

}
