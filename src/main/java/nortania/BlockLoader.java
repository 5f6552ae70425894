/*
 * Loads one block of the hex viewer's byte source on a background executor, stores it as the
 * viewer's block cache and queues another rendering pass. The block starts a little before the
 * requested offset. The cache swap happens under the viewer's lock.
 */
package nortania;

import java.io.IOException;

class BlockLoader implements Runnable {
  final HexViewer viewer;
  private final long offset;
  private long start;
  private int bytesRead;

  public BlockLoader(HexViewer viewer, long offset) {
    this.viewer = viewer;
    this.offset = offset;
  }

  @Override
  public void run() {
    byte[] bytes = new byte[65536];

    try {
      // The block starts a third of the buffer before the requested offset so lines just above it
      // are cached too. For example, offset 100000 gives start 100000-21845=78155, and offsets
      // under 21845 clamp to 0.
      this.start = Math.max(0L, this.offset-(long)(bytes.length/3));
      this.bytesRead = this.viewer.source.readAt(this.start, bytes);
    } catch(IOException e) {
      HexViewer.log.warn(e);
    }

    // Locking the viewer matches its synchronized doWork, so clearing pendingLoad and replacing
    // the cache happen together. With pendingLoad cleared, doWork may submit a new load if this
    // block still misses.
    synchronized (this.viewer) {
      this.viewer.pendingLoad = null;
      this.viewer.blockCache = new ByteBlock(this.start, bytes, this.bytesRead);
      this.viewer.runOnExecutor(() -> {
        this.viewer.doWork();
      });
    }
  }
}
