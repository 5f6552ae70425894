/*
 * Holds the compare toolbar icons as static fields, loaded through the SwtThreads disposer from
 * paths under /images/compare/. loadImages must run once before any getter is used, because every
 * getter returns null until then and a second call fails the assertion.
 */
package nortania;

import org.eclipse.swt.graphics.Image;

public final class CompareImages {
  private static Image nextImage;
  private static Image previousImage;
  private static Image saveImage;
  private static Image takeLeftImage;
  private static Image takeLeftRightImage;
  private static Image takeRightImage;
  private static Image takeRightLeftImage;

  public static void loadImages() {
    // Guards against loading twice; nextImage stands for all the fields, since they are set
    // together.
    Check.assertTrue(nextImage == null);
    nextImage = loadImage("diff-next");
    previousImage = loadImage("diff-previous");
    saveImage = loadImage("save");
    takeLeftImage = loadImage("take-left");
    takeLeftRightImage = loadImage("take-left-right");
    takeRightImage = loadImage("take-right");
    takeRightLeftImage = loadImage("take-right-left");
  }

  public static Image getNextImage() {
    return nextImage;
  }

  public static Image getPreviousImage() {
    return previousImage;
  }

  public static Image getSaveImage() {
    return saveImage;
  }

  public static Image getTakeLeftImage() {
    return takeLeftImage;
  }

  public static Image getTakeRightImage() {
    return takeRightImage;
  }

  private static Image loadImage(String relativePath) {
    return SwtThreads.getDisposer().getImage("/images/compare/" + relativePath);
  }
}
