/*
 * Type-to-search popup for an SWT control: a printable key or a paste on the control opens a small
 * shell above it holding a text field, and the subclass's search is called with that text and a
 * direction code. handleKey turns arrows, Home, End and F3 into direction codes and closes the
 * popup on Enter, Escape and similar keys. The popup and text fields are set only while the popup
 * is open, and the dispose listener nulls both.
 */
package nortania;

import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

public abstract class SpeedSearch {

    private static final Logger log = Log2.getLogger("q.speedsearch");

    /**
     * Read once at class load, default false; when true, a CR pressed in the popup is also posted
     * to the display as a fresh key event.
     */
    private static final boolean forwardKeysToParent = SystemProperties.getBoolean("gui.speedsearch.forwardCrKeyEventToParent", false);

    /**
     * Monitored control
     */
    private final Control control;

    /**
     * Allows vetoing key presses based on the key event.
     */
    private Predicate keyFilter;

    /**
     * Shown while the user is searching
     */
    private Shell popup;

    Text text;

    private boolean enabled;

    protected abstract boolean search(@NotNull String searchString, int direction);

    /**
     * Any negative index maps to the last item and any index at or past size to the first; with
     * size 5, -1 gives 4, 5 gives 0, and 3 stays 3.
     */
    protected static int wrapIndex(int index, int size) {
        if (index < 0) {
            index = size - 1;
        } else if (index >= size) {
            index = 0;
        }
        return index;
    }


    protected final void refresh() {
        if (popup != null) {
            moveSelection(0);
        }
    }

    protected SpeedSearch(@NotNull Control control) {
        this.enabled = true;
        this.control = control;
        control.addListener(SWT.KeyDown, e -> {
            if (!e.doit) return;
            if (e.character == '\0' && (e.keyCode == SWT.SHIFT || e.keyCode == SWT.CTRL || e.keyCode == SWT.ALT || e.keyCode == SWT.COMMAND)) return;

            if (keyFilter != null && !keyFilter.test(e)) return;

            // Paste key combination
            if (e.stateMask == SWT.MOD1 && e.keyCode == 'v') {
                log.info("pasting");
                Clipboard clipboard = new Clipboard(control.getDisplay());
                TextTransfer transfer = TextTransfer.getInstance();

                var transferTypes = clipboard.getAvailableTypes();
                // Only the first transfer type that TextTransfer supports is read; the loop ends
                // there even if the contents are not a string.
                for (var type : transferTypes) {
                    if (!transfer.isSupportedType(type)) continue;

                    var contents = clipboard.getContents(transfer);
                    if (contents instanceof String clipboardText) {
                        show(clipboardText.trim());
                    }
                    break;
                }
                e.doit = false;
                return;
            }
            // Plain and Shift-only keys go on; other modifier combinations are left to the
            // control.
            if (e.stateMask != SWT.SHIFT && (e.stateMask & SWT.MODIFIER_MASK) != 0) return;

            char myChar = e.character;
            // Letters and digits of any script, or printable ASCII other than space, start a
            // search: 'a' and '#' open the popup, a space does not.
            if (Character.isLetterOrDigit(myChar) || myChar > ' ' && myChar < (char) 127) {
                e.doit = false;
                show(String.valueOf(myChar));
            }
        });
    }

    public final void hide() {
        if (popup != null) {
            log.info("hiding");
            popup.dispose();
        }
    }

    private void show(@NotNull String initialText) {
        if (!enabled) return;

        // Already open: the new text replaces the field's content with the caret at its end, and
        // no shell is built.
        if (text != null) {
            text.setText(initialText);
            text.setSelection(initialText.length());
            return;
        }

        log.info("showing with " + initialText);
        var style = SWT.BORDER;
        if (Platform2.isLinux()) {
            style |= SWT.NO_TRIM;
        } else if (Platform2.isMac()) {
            style |= SWT.TOOL;
        }

        var display = control.getDisplay();
        var background = display.getSystemColor(SWT.COLOR_INFO_BACKGROUND);
        var foreground = display.getSystemColor(SWT.COLOR_INFO_FOREGROUND);
        popup = new Shell(control.getShell(), style);
        ShellTitles.setTitle("speedSearch", popup);
        popup.setBackground(background);
        popup.setForeground(foreground);
        ThemeSupport.setSkin("speedSearch", popup);
        GridLayout popupLayout = new GridLayout(2, false);
        popupLayout.marginWidth = 0;
        popupLayout.marginHeight = 0;
        popupLayout.horizontalSpacing = DialogMetrics.getInstance().getMinButtonWidth();
        popup.setLayout(popupLayout);

        var popupLabel = LabelFactory.createLabel("Search For", popup);
        popupLabel.setBackground(background);
        popupLabel.setForeground(foreground);
        ThemeSupport.setSkin("inherit", popupLabel);
        popupLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));

        text = new Text(popup, SWT.SINGLE);
        text.setText(initialText);
        text.setSelection(initialText.length());
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Metrics.setFocusPreservingControl(text, control);

        SpeedSearchTextListener finder = new SpeedSearchTextListener(this);
        text.addListener(SWT.FocusOut, finder);
        text.addListener(SWT.KeyDown, finder);
        text.addListener(SWT.Modify, finder);

        if (Platform2.isMac()) {
            // Hide the popup when a menu item gets selected
            Listener listener = e -> {
                if (e.widget instanceof MenuItem) hide();
            };

            // The filter sees menu selections anywhere on the display; the dispose listener
            // removes it so it does not outlive the popup.
            display.addFilter(SWT.Selection, listener);
            popup.addListener(SWT.Dispose, e -> display.removeFilter(SWT.Selection, listener));
        }

        updatePopup();

        // Place the popup above the control, but not above the top of the screen
        var location = control.getParent().toDisplay(control.getLocation());
        // With a table the popup's bottom meets the header's bottom: control at y 300, header 25,
        // popup height 30 gives y 295; y is clamped to 0 at the screen top.
        if (control instanceof Table table) {
            location.y += table.getHeaderHeight();
        }
        popup.setLocation(location.x, Math.max(0, location.y - popup.getSize().y));
        // Nulling both fields here is what marks the popup as closed for show, hide, refresh,
        // handleKey and moveSelection.
        popup.addListener(SWT.Dispose, e -> {
            popup = null;
            text = null;
        });
        popup.open();
        moveSelection(0);
    }

    /**
     * Requires an open popup. On Windows an empty field is measured holding one space, then
     * emptied; width is preferred width plus 20, capped at the control's width, so 150 in a
     * 120-wide control gives 120.
     */
    final void updatePopup() {
        var reopen = false;
        if (Platform2.isWindows() && text.getCharCount() == 0) {
            // Compute the size with a non-empty text field
            text.setText(" ");
            reopen = true;
        }

        // Add 20 extra pixels to the width, limited to the width of the control
        var size = SizeUtils.preferredSize(popup);
        if (reopen) {
            text.setText("");
        }
        size.x = Math.min(control.getSize().x, size.x + 20);
        popup.setSize(size);
    }

    /**
     * Acts only while the popup is open; a '\n' character closes it and is consumed.
     */
    void handleKey(@NotNull Event e) {
        if (popup == null) return;
        Check.assertTrue(!popup.isDisposed());
        if (e.character == '\n') {
            hide();
            e.doit = false;
            return;
        }

        // Keys that break out of the switch close the popup and are consumed; up, down, Home, End
        // and F3 search without closing, and any other key is left to the field.
        switch (e.keyCode) {
            case SWT.CR:
                // Only type and keyCode are copied; Display.post queues the event at the platform
                // level rather than sending it to one widget.
                if (forwardKeysToParent) {
                    Event pe = new Event();
                    pe.type = e.type;
                    pe.keyCode = e.keyCode;
                    control.getDisplay().post(pe);
                }
                break;

            case SWT.ESC:
            case SWT.ARROW_LEFT:
            case SWT.ARROW_RIGHT:
            case SWT.PAGE_UP:
            case SWT.PAGE_DOWN:
            case SWT.KEYPAD_CR:
                break;

            case SWT.ARROW_UP:
                e.doit = false;
                moveSelection(-1);
                return;

            case SWT.ARROW_DOWN:
                e.doit = false;
                moveSelection(1);
                return;

            case SWT.HOME:
                e.doit = false;
                moveSelection(-2);
                return;

            case SWT.END:
                e.doit = false;
                moveSelection(2);
                return;

            case SWT.F3:
                e.doit = false;
                var backward = (e.stateMask & SWT.MOD2) != 0;
                moveSelection(backward ? -1 : 1);
                return;

            default:
                return;
        }
        hide();
        e.doit = false;
    }

    /**
     * Needs an open popup; a miss gives the field the notFound skin and a hit resets its skin to
     * null.
     */
    void moveSelection(int keyCode) {
        if (text == null) return;
        log.info("searching " + keyCode);
        var success = search(text.getText(), keyCode);
        ThemeSupport.setSkin(success ? null : "speedSearch.notFound", text);
    }
}
