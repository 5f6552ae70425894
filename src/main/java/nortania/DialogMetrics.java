/*
 * Supplies one shared set of fixed dialog layout values: frame and dialog insets, spacings,
 * minimum button size and two gaps. Callers get the instance from getInstance and read values
 * through getters. Frame insets come back as a fresh copy. Dialog insets are multiplied by the
 * integer DPI factor that Metrics reports for a given control.
 */
package nortania;

import org.eclipse.swt.widgets.Control;

public class DialogMetrics {
    /**
     * The only instance; the constructor is private. By position: horizontal spacing 10, vertical
     * spacing 5, minimum button width 4 and height 16, small gap 8, large gap 20.
     */
    private static DialogMetrics DEFAULT = new DialogMetrics(
            new Insets(4, 4, 3, 3),
            new Insets(10, 10, 9, 9),
            10, 5,
            4, 16, 8, 20);

    private final Insets frameInsets;
    private final Insets dialogInsets;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int minButtonWidth;
    private final int minButtonHeight;
    private final int smallGap;
    private final int largeGap;

    public static DialogMetrics getInstance() {
        return DEFAULT;
    }

    private DialogMetrics(Insets frameInsets, Insets dialogInsets, int horizontalSpacing, int verticalSpacing,
                    int minButtonWidth, int minButtonHeight, int smallGap, int largeGap) {
        // Null insets fail here, when the instance is built, rather than later inside the getters.
        if (frameInsets == null) { throw new NullPointerException("frameInsets must not be null"); }
        if (dialogInsets == null) { throw new NullPointerException("dialogInsets must not be null"); }
        this.frameInsets = frameInsets;
        this.dialogInsets = dialogInsets;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.minButtonWidth = minButtonWidth;
        this.minButtonHeight = minButtonHeight;
        this.smallGap = smallGap;
        this.largeGap = largeGap;
    }

    /**
     * Builds a new Insets on each call, so the stored object itself is never handed out.
     */
    public Insets getFrameInsets() {
        return new Insets(frameInsets.top, frameInsets.right, frameInsets.bottom, frameInsets.left);
    }

    /**
     * Each side is multiplied by an integer factor, so there is no rounding; at factor 2 a stored
     * 10 becomes 20. Each call returns a new object.
     */
    public Insets getScaledDialogInsets(Control control) {
        int dpiFactor = Metrics.getDpiFactorOf(control);
        return new Insets(
                dialogInsets.top * dpiFactor, dialogInsets.right * dpiFactor,
                dialogInsets.bottom * dpiFactor, dialogInsets.left * dpiFactor);
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public int getMinButtonWidth() {
        return minButtonWidth;
    }

    public int getMinButtonHeight() {
        return minButtonHeight;
    }

    public int getSmallGap() {
        return smallGap;
    }

    public int getLargeGap() {
        return largeGap;
    }
}
