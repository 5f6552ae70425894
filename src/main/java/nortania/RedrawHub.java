/*
 * Hands out the painters that draw file-list entries: a drawn outline for folders and for files
 * without a usable extension, and the system's associated icon otherwise. Icons are cached per
 * lower-cased extension. The Images behind them are kept so redrawAll can dispose of them, clear
 * the cache and redraw every registered view. The icon map is a plain HashMap, so lookups are
 * meant for a single thread.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Cache of the system's file icons; registered views are redrawn when the icons are re-read.
 */
public final class RedrawHub {
  private static final int SIZE = 16;

  private final ViewHost host;
  /**
   * Copy-on-write, so a view can add or remove itself while redrawAll is iterating over the list.
   */
  private final List<Redrawable> listeners = new CopyOnWriteArrayList<>();
  private final Map<String, Painter> fileIcons = new HashMap<>();
  /**
   * Holds every Image created by loadIcon, so redrawAll can dispose of them.
   */
  private final List<Image> images = new ArrayList<>();
  private final Painter folderIcon = new OutlinePainter(true);
  private final Painter fileIcon = new OutlinePainter(false);

  public RedrawHub(@NotNull ViewHost host) {
    this.host = host;
  }

  public void addListener(@NotNull Redrawable listener) {
    listeners.add(listener);
  }

  public void removeListener(@NotNull Redrawable listener) {
    listeners.remove(listener);
  }

  /**
   * Icon for an entry, looked up by the file extension in the system's file associations. Call in the UI thread.
   */
  @NotNull
  public Painter getFolderView(@NotNull String name, boolean directory, boolean link) {
    if (directory) {
      return folderIcon;
    }
    final int dot = name.lastIndexOf('.');
    // A dot at index 0 (".bashrc"), a trailing dot ("file.") or no dot at all ("README") gets the
    // plain file outline. For "a.TXT" the key is ".txt", dot included.
    if (dot <= 0 || dot == name.length() - 1) {
      return fileIcon;
    }
    final String extension = name.substring(dot).toLowerCase();
    // A failed lookup caches fileIcon as well, so it is not retried until redrawAll clears the
    // map.
    return fileIcons.computeIfAbsent(extension, this::loadIcon);
  }

  /** Forgets the cached icons (re-reading the file associations) and redraws all registered views. */
  public void redrawAll() {
    host.execute(() -> {
      // The map is cleared before the images are disposed of, so no cached painter is left
      // pointing at a disposed Image. All of this runs inside the task handed to the host.
      fileIcons.clear();
      for (Image image : images) {
        image.dispose();
      }
      images.clear();
      for (Redrawable listener : listeners) {
        listener.redraw();
      }
    });
  }

  @NotNull
  private Painter loadIcon(@NotNull String extension) {
    final Program program = Program.findProgram(extension);
    final ImageData data = program != null ? program.getImageData() : null;
    if (data == null) {
      return fileIcon;
    }
    // Only larger icons are scaled, and always to 16x16: 32x32 becomes 16x16, while 16x12 is left
    // as it is.
    final ImageData scaled = data.width > SIZE || data.height > SIZE ? data.scaledTo(SIZE, SIZE) : data;
    final Image image = new Image(host.getDisplay(), scaled);
    images.add(image);
    return new ImagePainter(image);
  }

  /** Simple drawn icon used when the system has none. */
  private static final class OutlinePainter implements Painter {
    private final boolean folder;

    OutlinePainter(boolean folder) {
      this.folder = folder;
    }

    @Override
    public void paint(int x, int y, int height, @NotNull GC gc) {
      // Centres the 16-pixel icon in the row; for a row height of 20, top is y + 2.
      final int top = y + (height - SIZE) / 2;
      if (folder) {
        gc.drawRectangle(x, top + 2, 6, 2);
        gc.drawRectangle(x, top + 4, SIZE - 2, SIZE - 6);
      }
      else {
        gc.drawRectangle(x + 2, top + 1, SIZE - 5, SIZE - 3);
      }
    }

    @Override
    public int getWidth() {
      return SIZE;
    }

    @Override
    public int getHeight() {
      return SIZE;
    }
  }
}
