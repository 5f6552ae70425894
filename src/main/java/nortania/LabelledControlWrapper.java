/*
 * Wraps a control into a container that also holds an image label, hidden at first and laid out by
 * LabelledControlLayout. wrapComposite must run before wrapControl, because wrapControl only
 * returns the container built there. The layout reads the container, label and gap fields
 * directly. NO_OP is a wrapper that adds nothing.
 */
package nortania;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Wraps controls into a {@link Composite} which also holds an initially hidden image label.
 */
public final class LabelledControlWrapper implements ControlWrapper {

    public static final ControlWrapper NO_OP = new NoOpControlWrapper();

    @NotNull
    private Image image;

    private boolean hasGap;
    Composite container;
    Label label;
    /**
     * In pixels: zero without a gap, otherwise the minimum button width scaled by the container's
     * DPI factor.
     */
    int gap;

    @Override
    @NotNull
    public Composite wrapComposite(@NotNull Composite parent) {
        container = WidgetFactory.createInheritingComposite(parent);

        gap = hasGap ? DialogMetrics.getInstance().getMinButtonWidth() * Metrics.getDpiFactorOf(container) : 0;
        container.setLayout(new LabelledControlLayout(this));
        label = createLabel(image, container);
        label.setVisible(false);

        return container;
    }

    @Override
    @NotNull
    public Control wrapControl(@NotNull Control control) {
        return container;
    }

    @NotNull
    private static Label createLabel(Image image, @NotNull Composite container) {
        Label label = WidgetFactory.createImageLabel(image, container);

        return label;
    }
}
