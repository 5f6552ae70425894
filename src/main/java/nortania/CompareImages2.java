/*
 * Loads comparison images into static fields through the SWT disposer. loadImages must run before
 * the getters, which return null until then.
 */
package nortania;

import org.eclipse.swt.graphics.Image;

public class CompareImages2 {
  private static Image failureImage;
  private static Image nextDiffImage;
  private static Image previousDiffImage;
  private static Image refreshImage;

  public static void loadImages() {
    failureImage = loadImage("failure");
    nextDiffImage = loadImage("small-diff-next");
    previousDiffImage = loadImage("small-diff-previous");
    refreshImage = loadImage("small-refresh");
  }

  public static Image getPreviousDiffImage() {
    return previousDiffImage;
  }

  public static Image getNextDiffImage() {
    return nextDiffImage;
  }

  private static Image loadImage(final String name) {
    // A name such as "failure" becomes the path "/images/comparepreview/failure", with no
    // extension added.
    return SwtThreads.getDisposer().getImage("/images/comparepreview/" + name);
  }
}
