/*
 * Base for a composite that wraps a single text control and caps its width. The constructor calls
 * the subclass hooks createControl and fillControl, so they run before any subclass field is
 * assigned.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

abstract class LabeledComposite<C extends Control> extends Composite {
    private final C content;

    protected abstract C createControl();

    protected abstract void fillControl(String text, C control);

    protected LabeledComposite(String text, int targetWidth, Counter counter, Composite parent) {
        super(parent, SWT.NO_FOCUS);
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        setLayout(layout);

        GridData grid = new GridData(SWT.FILL, SWT.FILL, true, true);
        content = createControl();
        content.setLayoutData(grid);
        // With a Counter, the text is first laid out one word per line to measure the widest word;
        // the counter is raised to that width and the cap never drops below it.
        if (counter != null) {
            String verticalText = text.replace(' ', '\n');
            fillControl(verticalText, content);
            final int minWidth = SizeUtils.computeFullSize(content).x;
            counter.setAtLeast(minWidth);
            targetWidth = Math.max(minWidth, targetWidth);
        }
        fillControl(text, content);
        // Example: text 300 wide with cap 200 gives 200, but a widest word of 250 has already
        // raised the cap, giving 250.
        grid.widthHint = Math.min(SizeUtils.computeFullSize(content).x, targetWidth);
        ThemeSupport.setSkin("inherit", this);
    }

    /**
     * Forwards the state to the inner control as well as the composite.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        content.setEnabled(enabled);
    }
}
