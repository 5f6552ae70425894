/*
 * Mutable description of one row in a file listing. The name is fixed at creation, while type,
 * size, time and link data are filled in later by update. The '..' parent marker starts as a
 * directory and is exempt from the dot-means-hidden rule.
 */
package nortania;

public final class FileEntry {

  /**
   * Read once when the class loads, so every entry created afterwards uses that one value.
   */
  private static final boolean hideDotFiles = new DotHiddenSetting().getValue();

  public static FileEntry parentEntry() {
    return new FileEntry("..", true);
  }

  public static FileEntry named(String name) {
    return new FileEntry(name, false);
  }

  private final String name;
  private final boolean parent;

  private boolean directory;
  private boolean link;
  private boolean hidden;
  /**
   * -1 marks a size that was never set; directories keep it, because update ignores the size for
   * them.
   */
  private long size = -1;
  private long modifiedTime;
  private String linkTarget;

  private FileEntry(String name, boolean isParent) {
    this.name = name;
    this.parent = isParent;
    directory = isParent;
  }

  @Override
  public String toString() {
    return name;
  }

  public String getName() {
    return name;
  }

  public boolean isDirectory() {
    return directory;
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isLink() {
    return link;
  }

  public boolean isParent() {
    return parent;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public long getModifiedTime() {
    return modifiedTime;
  }

  public String getLinkTarget() {
    return linkTarget;
  }

  public void update(boolean isDirectory, boolean isLink, boolean isHidden, long size, long modifiedTime, String linkTarget) {
    this.directory = isDirectory;
    this.link = isLink;
    // '&&' binds tighter than '||', so this reads isHidden || (!parent && hideDotFiles && name
    // starts with '.'). For example, '.git' becomes hidden when the setting is on, while '..'
    // never does through this rule.
    this.hidden = isHidden || !parent && hideDotFiles && getName().startsWith(".");
    if (!isDirectory)
      this.size = size;
    this.modifiedTime = modifiedTime;
    this.linkTarget = linkTarget;
  }
}
