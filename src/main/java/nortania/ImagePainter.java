/*
 * Adapts an SWT Image to Painter: paint draws it whole with its top-left corner at (x, y),
 * ignoring depth, and width and height come from the image bounds.
 */
package nortania;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class ImagePainter implements Painter {

    public ImagePainter(@NotNull Image _image) {
        image = _image;
    }

    @Override
    public void paint(int x, int y, int depth, @NotNull GC gc) {
        gc.drawImage(image, x, y);
    }

    @Override
    public int getWidth() {
        return image.getBounds().width;
    }

    @Override
    public int getHeight() {
        return image.getBounds().height;
    }

    private final Image image;
}
