/*
 * Builds a search text field with a translated hint, either alone or inside a composite beside a
 * content host, and wires keys, focus and popup menus to it. Each creating call stores its new
 * field in textField, which getTextField, getTrimmedText, setText and the listener methods then
 * use. One of createField, createPanelDefault, createPanel or buildPanel must therefore run first.
 * The default width is 100 times the parent's DPI factor, and null arguments go to fail, which
 * maps a code to an exception.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SearchPanel2 {
    Text textField;
    private MenuFiller searchHandler;

    public static SearchPanel2 create() {
        return new SearchPanel2();
    }

    private boolean enabled = true;
    private String currentHint;

    private SearchPanel2() {
    }

    public Control createField(@NotNull String hint, @NotNull Composite parent) {
        if (hint == null) {
            fail(0);
        }

        if (parent == null) {
            fail(1);
        }

        // With a DPI factor of 2, the field asks for at least 200 pixels.
        return this.createTextControl(hint, 100 * Metrics.getDpiFactorOf(parent), parent);
    }

    public Pair createPanelDefault(@NotNull String hint, @NotNull Composite parent) {
        if (hint == null) {
            fail(2);
        }

        if (parent == null) {
            fail(3);
        }

        // Same as createPanel with no right-edge border.
        return this.createPanel(hint, false, parent);
    }

    public Pair createPanel(@NotNull String hint, boolean withBorder, @NotNull Composite parent) {
        if (hint == null) {
            fail(4);
        }

        if (parent == null) {
            fail(5);
        }

        return this.buildPanel(hint, 100 * Metrics.getDpiFactorOf(parent), withBorder, parent);
    }

    /**
     * Returns the new composite paired with its content host; the text field created here also
     * replaces textField.
     */
    public Pair buildPanel(@NotNull String hint, int width, boolean withBorder, @NotNull Composite parent) {
        if (hint == null) {
            fail(8);
        }

        if (parent == null) {
            fail(9);
        }

        Composite composite = WidgetFactory.createInheritingComposite(parent);
        Control field = this.createTextControl(hint, width, composite);
        ContentHost contentHost = ContentHost.ofComposite(composite);
        GridCellBuilder cells = GridCellBuilder.createCentered(composite);
        // On Mac the field gets spacing (0, 3), and getSpan is called with 3 both before and after
        // the field; elsewhere it is called only after the field, with 1.
        if (Platform2.isMac()) {
            SizeUtils.setSpacing(field, new Spacing(0, 3));
            cells.getSpan(3);
        }

        cells.addControlDefault(field);
        cells.getSpan(Platform2.isMac() ? 3 : 1);
        cells.add(contentHost.getControl());

        if (withBorder) {
            cells.getSpan(1);
            // paint a one pixel border line at the right edge
            composite.addListener(SWT.Paint, (event) -> {
                event.gc.setBackground(BorderPanel.borderColor((Control) composite));
                Point size = composite.getSize();
                // For a 200 by 30 composite this fills one pixel wide at x 199, from y 0, 30 high.
                // The rectangle is recomputed on every paint, so it follows resizing.
                event.gc.fillRectangle(size.x - 1, 0, 1, size.y);
            });
        }

        return new Pair(composite, contentHost);
    }

    @NotNull
    public Control getTextField() {
        // Throws IllegalStateException (code 10) when no field has been created yet.
        Text field = this.textField;
        if (field == null) {
            fail(10);
        }

        return field;
    }

    @Nullable
    public String getTrimmedText() {
        // Reads the live field, so a field must already exist; emptyToNull lets the method return
        // null, as its annotation allows.
        String text = TextUtil.emptyToNull(TextUtil.wrapWith(this.textField.getText(), " \t", true, false));
        return text;
    }

    public void setText(@Nullable String text) {
        FocusSelectAllListener.setTextAndSelect(text, this.textField);
    }

    /**
     * The handler is only stored. The selection listener in createTextControl reads it when the
     * event fires, so it can be set before or after the field is made.
     */
    public void setSearchHandler(@NotNull MenuFiller searchHandler) {
        if (searchHandler == null) {
            fail(11);
        }

        this.searchHandler = searchHandler;
    }

    public void addAction(@NotNull Action action) {
        if (action == null) {
            fail(12);
        }

        ShortcutManager.attach(action, this.textField);
    }

    public void installTextListener() {
        this.textField.addListener(SWT.Traverse, new EscapeClearListener(this));
    }

    public void focus() {
        this.textField.setFocus();
    }

    public void addEnterListener(@NotNull Runnable runnable) {
        if (runnable == null) {
            fail(13);
        }

        // The runnable runs on each Modify event, that is, on every change to the field's text.
        this.textField.addListener(SWT.Modify, (event) -> runnable.run());
    }

    public void focusWhenReady(Control control) {
        // Defers the focus request through runWhenFocused, which starts a FocusRunner with
        // immediate set to false.
        this.runWhenFocused((Runnable) () -> {
            control.setFocus();
        });
    }

    public void runWhenFocused(Runnable runnable) {
        this.scheduleRun(false, runnable);
    }

    /**
     * Each call starts a new FocusRunner bound to this panel and passes immediate straight to its
     * start.
     */
    public void scheduleRun(boolean immediate, Runnable runnable) {
        (new FocusRunner(this, runnable)).start(immediate);
    }

    private Control createTextControl(@NotNull String hint, int width, @NotNull Composite parent) {
        if (hint == null) {
            fail(15);
        }

        if (parent == null) {
            fail(16);
        }

        // The translated hint is kept in currentHint and shown by the new field, which replaces
        // any earlier textField.
        String translatedHint = Translations.translateRequired(hint, UiComponentType.hint, parent);
        this.currentHint = translatedHint;
        this.textField = WidgetFactory.createHintTextField(translatedHint, parent);
        this.textField.addListener(SWT.DefaultSelection, (event) -> {
            // Only a DefaultSelection whose detail is 512 refocuses the field, and the popup menu
            // appears only once a search handler has been set.
            if (event.detail == 512) {
                this.textField.setFocus();
                if (this.searchHandler != null) {
                    PopupMenus.showPopupMenu(this.textField, this.searchHandler);
                }
            }

        });
        Point size = SizeUtils.getPreferredSize(this.textField);
        // The width is at least three times the height: a preferred 40 by 20 becomes 60 by 20, and
        // with a width of 100 the field is set to 100 by 20.
        size.x = Math.max(size.x, size.y * 3);
        SizeUtils.setPreferredSize(this.textField, new Point(Math.max(width, size.x), size.y));
        FocusSelectAllListener.addFocusListener((Control) this.textField);
        return this.textField;
    }

    /**
     * Both key checks match only when stateMask has no modifier bits set.
     */
    private boolean isEscapeEvent(Event event) {
        return event.keyCode == 16777217 && event.stateMask == 0;
    }

    private boolean isSpecialKey(Event event) {
        return event.keyCode == 16777218 && event.stateMask == 0;
    }

    private static void fail(int code) {
        String format;
        int argCount;
        switch (code) {
            case 10:
                format = "@NotNull method must not return null";
                break;
            default:
                format = "Argument %s for @NotNull parameter must not be null";
        }

        switch (code) {
            case 10:
                argCount = 0;
                break;
            default:
                argCount = 1;
        }

        Object[] args = new Object[argCount];
        switch (code) {
            case 1:
            case 3:
                args[0] = "1";
                break;
            case 5:
            case 7:
            case 16:
                args[0] = "2";
                break;
            case 9:
                args[0] = "3";
                break;
            case 10:
                break;
            default:
                args[0] = "0";
        }

        String message = String.format(format, args);
        RuntimeException exception;
        switch (code) {
            case 10:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }
}
