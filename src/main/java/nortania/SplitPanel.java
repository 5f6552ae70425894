/*
 * Panel with two parts: the first loads its content through load and the second through loadWith,
 * and both are refreshed in that order.
 */
package nortania;

import org.eclipse.swt.widgets.Event;

public abstract class SplitPanel extends AbstractPanel {
    private final PartHolder firstPart = new PartHolder(new FirstPartHandler(this));
    protected final PartHolder secondPart = new PartHolder(new SecondPartHandler(this));

    protected SplitPanel(String name, ValueHolder holder) {
        super(name, holder);
    }

    @Override
    public void refresh() {
        this.firstPart.refresh();
        this.secondPart.refresh();
    }

    protected void layoutParts(PartContent part, int x, int y, int width, int spacing, Event event) {
        // Example: width 500 and spacing 5 leave 490; if the first part uses 200, the second
        // starts at x + 210 with width 290.
        int availableWidth = width - 2 * spacing;
        int firstWidth = this.firstPart.layout(part, x, y, availableWidth, true, event);
        this.secondPart.layout(part, x + firstWidth + 2 * spacing, y, availableWidth - firstWidth, true, event);
    }
}
