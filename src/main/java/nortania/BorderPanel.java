package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** A composite with a frame around its content. */
public class BorderPanel {

    /*---- Members --------------------------------------------------*/

    private final GridBuilder inner;
    private final int borderWidth;
    private final Composite wrapper;
    private final int inset;

    /*---- Capabilities ---------------------------------------------*/

    /**
     * Returns the border color.
     *
     * @param context the control to take the theme and colors from
     * @return the theme's border color, or a blend of the control's colors
     */
    public static @NotNull Color borderColor(@NotNull Control context) {
        Color fromThemes = ThemeSupport.findThemeColor("border", context.getDisplay());
        if (fromThemes != null) {
            return fromThemes;
        }
        Color lightedBackground = ThemeSupport.getPreviousBackground(context);
        Color darkFont = ThemeSupport.getPreviousForeground(context);
        return ColorUtils.blendAlpha(lightedBackground, darkFont, 0.1);
    }

    /**
     * Creates a wrapper for the given parent.
     *
     * @param parent the parent of the wrapper
     * @return the new panel
     */
    public static @NotNull BorderPanel create(@NotNull Composite parent) {
        return new BorderPanel(parent, 1, true);
    }

    /**
     * Creates a wrapper for the given parent; uses a highlighted border on Windows versions before 10.
     *
     * @param parent the parent of the wrapper
     * @return the new panel
     */
    public static @NotNull BorderPanel createAdaptive(@NotNull Composite parent) {
        if (Platform2.isWindows() && !Platform2.isWindowsAtLeast10()) {
            return createHighlighted(parent);
        } else {
            return create(parent);
        }
    }

    /**
     * Creates a wrapper for the given parent; uses a highlighted border on Windows versions before 10.
     *
     * @param parent the parent of the wrapper
     * @return the new panel
     */
    public static @NotNull BorderPanel createFramed(@NotNull Composite parent) {
        if (Platform2.isWindows() && !Platform2.isWindowsAtLeast10()) {
            return createHighlighted(parent);
        } else {
            return create(parent);
        }
    }

    /*---- Constructors ---------------------------------------------*/

    BorderPanel(@NotNull Composite parent, int defaultInset, boolean hasAdditionalMargin) {
        // Set up builder
        inset = defaultInset;
        wrapper = new Composite(parent, SWT.NONE);
        wrapper.setData("miratra.border", Boolean.FALSE);

        inner = GridBuilder.create(wrapper);
        inner.addFixedColumn(defaultInset);
        inner.addFillColumn();
        inner.addFixedColumn(defaultInset);
        if (hasAdditionalMargin) {
            inner.addFixedRow(defaultInset);
        }
        borderWidth = inner.addFillRow();
        inner.addFixedRow(defaultInset);

        // Paint the border around the single child
        wrapper.addListener(SWT.Paint, (changedEvent) -> {
            Control[] children = wrapper.getChildren();
            if (children.length != 1) {
                return;
            }

            Point size = wrapper.getSize();
            paintBorder(changedEvent.gc, size, children[0]);
        });
    }

    protected void paintBorder(GC gc, Point size, Control child) {
        gc.setForeground(borderColor(wrapper));
        gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
    }

    /*---- Operations -----------------------------------------------*/

    /**
     * @return the wrapper to create the single child in
     */
    public @NotNull Composite getWrapper() {
        return wrapper;
    }

    /**
     * Finalizes the border wrapper.
     *
     * @return the wrapper from {@link #getWrapper()}
     * @throws NamedException if the wrapper does not have exactly one child
     */
    public @NotNull Composite build() {
        Control[] children = wrapper.getChildren();
        if (children.length != 1) {
            throw new NamedException(String.valueOf(children.length));
        }

        inner.add(children[0], borderWidth, 1);
        return wrapper;
    }

    /**
     * Creates a panel that also draws an inner frame in the child's background color.
     *
     * @param parent the parent of the wrapper
     * @return the new panel
     */
    private static BorderPanel createHighlighted(Composite parent) {
        return new HighlightedBorderPanel(parent, 2, true);
    }
}
