/*
 * Builds the icon control for a message dialog from a small icon and an optional large one. When
 * the ui.messageDialogs.largeIcon property, which defaults to true only on Mac, is off, a Label
 * shows the small icon. Otherwise findIconOfSize searches the application images for a given
 * width. With no large icon, a 64-wide image takes the small icon's place. With a large icon, a
 * 32-wide image is painted over it in a composite sized to the large icon's bounds.
 */
package nortania;

import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessageIconComposite extends NamedConstant {
    private final Image icon;
    private final Image largeIcon;

    MessageIconComposite(String name, @NotNull Image icon, @Nullable Image largeIcon) {
        super(name);
        this.icon = icon;
        this.largeIcon = largeIcon;
    }

    public Control createControl(Composite parent) {
        Image appImage;
        if (!SystemProperties.getBoolean("ui.messageDialogs.largeIcon", Platform2.isMac())) {
            Label label = new Label(parent, 0);
            label.setImage(this.icon);
            return label;
        } else if (this.largeIcon == null) {
            appImage = this.findIconOfSize(64);
            if (appImage != null) {
                Label label = new Label(parent, 0);
                label.setImage(appImage);
                return label;
            } else {
                // When no 64-wide image exists, the miss is logged at debug level and the small
                // icon is used instead.
                MessageDialog.LOG.debug("No application image found for size 64!");
                Label label = new Label(parent, 0);
                label.setImage(this.icon);
                return label;
            }
        } else {
            appImage = this.findIconOfSize(32);
            // Without a 32-wide application image, the large icon is shown alone in a plain Label.
            if (appImage == null) {
                Label label = new Label(parent, 0);
                label.setImage(this.largeIcon);
                return label;
            } else {
                Rectangle bounds = this.largeIcon.getBounds();
                Composite composite = new IconSizedComposite(this, parent, 0, bounds);
                // paints the application image over the lower right part of the large icon
                composite.addListener(SWT.Paint, (event) -> {
                    event.gc.drawImage(this.largeIcon, 0, 0);
                    event.gc.drawImage(appImage, 32, 32);
                });
                return composite;
            }
        }
    }

    @Nullable
    private Image findIconOfSize(int size) {
        // Only the width is compared, so the first image of that width is returned whatever its
        // height; an empty image array yields null.
        Iterator iterator = Arrays.asList(SyncDialogs.getImages()).iterator();

        Image image;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            image = (Image)iterator.next();
        } while(image.getBounds().width != size);

        return image;
    }
}
