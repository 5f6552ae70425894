/*
 * Shows one notification at a time from a list inside a bordered SWT panel, with arrows to step
 * through them, a close control and clickable links in the body text. createControl builds the
 * container but assigns it only on a later UI-thread turn; until then setItems just stores the
 * list. Once the container is set, setItems and move go through show, which sorts the list, picks
 * the notification to display, rebuilds the single child with buildItem and resizes it with
 * resizeContainer. For a notification with positive priority, show also schedules a WidthAnimator
 * after that many seconds.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NotificationPanel {
    final NotificationManager manager;
    /**
     * Starts as an immutable empty list, but setItems always replaces it with a mutable copy
     * before show runs, which matters because show sorts it in place.
     */
    @NotNull List items = Collections.emptyList();
    /**
     * The notification on display; null until the first show, and it may refer to an item no
     * longer in the list until the next show.
     */
    Notification current;
    Composite container;

    public NotificationPanel(@NotNull NotificationManager manager) {
        this.manager = manager;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        // Precondition: createControl is called at most once per panel.
        Check.assertTrue(container == null);
        final Composite result = new Composite(parent, SWT.BORDER);
        ThemeSupport.setSkin("notification", result);
        result.setBackgroundMode(SWT.INHERIT_FORCE);
        final FillLayout layout = new FillLayout();
        layout.marginHeight = 10;
        layout.marginWidth = 10;
        result.setLayout(layout);
        // One listener handles wheel, dispose, enter and move events, and it is also stored under
        // the "MouseWheel" data key so it can be found from the control.
        final PanelMouseListener listener = new PanelMouseListener(this);
        result.addListener(SWT.MouseWheel, listener);
        result.addListener(SWT.Dispose, listener);
        result.addListener(SWT.MouseEnter, listener);
        result.addListener(SWT.MouseMove, listener);
        result.setData("MouseWheel", listener);
        // The container field is set only here, so setItems calls made before this runs only
        // record the list; the runnable then replays the stored items.
        SwtThreads.asyncExecOnControl(() -> {
            container = result;
            setItems(items);
        }, result);
        return result;
    }

    public void setItems(@NotNull List newItems) {
        // True for any size change, growing or shrinking; the old current is then passed as the
        // selection, so show reports it to policy.hide before trying to keep it.
        boolean oneRemoved = items.size() != newItems.size();
        items = new ArrayList(newItems);
        // No live control yet: the copy is kept and shown once the deferred step in createControl
        // runs.
        if (container == null || container.isDisposed()) {
            return;
        }
        // An empty list hides the panel but leaves current unchanged.
        if (newItems.isEmpty()) {
            container.setVisible(false);
            return;
        }
        show(oneRemoved ? current : null);
    }

    /**
     * Only the sign of delta matters. With 3 items and current at index 2, move(1) does nothing;
     * if current is missing, indexOf gives -1 and move(1) shows item 0.
     */
    void move(int delta) {
        final int index = items.indexOf(current);
        if (index < items.size() - 1 && delta > 0) {
            show((Notification) items.get(index + 1));
        } else if (index > 0 && delta < 0) {
            show((Notification) items.get(index - 1));
        }
    }

    private void show(@Nullable Notification select) {
        final NotificationPolicy policy = manager.getManager();
        // Order: positive priority first, then items for which the policy's shouldShow is false
        // before those where it is true, then type ordinal, then message. Example: A (priority 2),
        // B (priority 0, shouldShow false), C (priority 0, shouldShow true) sort as A, B, C.
        Collections.sort(items, (o1, o2) -> {
            final Notification ip1 = (Notification) o1;
            final Notification ip2 = (Notification) o2;

            final boolean k1 = ip1.getPriority() > 0;
            final boolean k2 = ip2.getPriority() > 0;
            if (k1 != k2) {
                return k1 ? -1 : 1;
            }

            final boolean r1 = policy.shouldShow(ip1);
            final boolean r2 = policy.shouldShow(ip2);
            if (r1 != r2) {
                return r1 ? 1 : -1;
            }

            int typeOrder = VersionUtils.compareInts(ip1.getType().ordinal(), ip2.getType().ordinal());
            if (typeOrder != 0) {
                return typeOrder;
            }

            return ip1.getMessage().compareTo(ip2.getMessage());
        });

        // An explicit selection first passes the notification being replaced to policy.hide.
        if (select != null) {
            if (current != null) {
                policy.hide(current);
            }
            current = select;
        }
        final Notification topScoreNotification = (Notification) items.get(0);
        // Falls back to the first sorted item when nothing is shown or the shown item left the
        // list; a zero-priority current also gives way when the first item has positive priority.
        if (current == null || !items.contains(current)) {
            current = topScoreNotification;
        } else {
            if (current.getPriority() == 0) {
                if (topScoreNotification.getPriority() > 0) {
                    current = topScoreNotification;
                }
            }
        }

        // Redraw is suspended while the child is swapped, and the finally block turns it back on
        // even if building fails.
        container.setRedraw(false);
        try {
            Control[] children = container.getChildren();
            // The container holds at most the one item composite built by buildItem, so only a
            // single child is disposed.
            if (children.length == 1) {
                Control kid = children[0];
                // keep the focus inside the panel when the focused child goes away
                if (Metrics.hasFocusWithin(kid, true)) {
                    container.forceFocus();
                }
                kid.dispose();
            }
            buildItem(current, container);
            container.layout();
            container.setVisible(true); // before the parent's layout, which leaves out hidden controls
            resizeContainer();
        } finally {
            container.setRedraw(true);
        }

        // Priority doubles as a delay in seconds: priority 3 schedules the animator after 3000 ms,
        // bound to the notification captured now, even if current changes later.
        final int priority = current.getPriority();
        if (priority > 0) {
            final Notification immutableCurrent = current;
            SwtThreads.timerExec(priority * 1000, new WidthAnimator(this, immutableCurrent));
        }
    }

    /**
     * Caps the preferred width at 300 pixels times the DPI factor; factor 2 gives 600. A 700-wide
     * item has its height recomputed for 600, and the max below keeps the width at 700.
     */
    final void resizeContainer() {
        SizeUtils.configure(container); // sized from the shown item, not from the size set for the one before
        Point size = SizeUtils.getSize(container);
        final int initialWidth = size.x;
        final int dynamicMaxWidth = 300 * Metrics.getDpiFactorOf(container);
        if (size.x > dynamicMaxWidth) {
            size = container.computeSize(dynamicMaxWidth, -1);
        }
        size.x = Math.max(size.x, initialWidth);
        SizeUtils.setSize(container, size);
        // The parent's layout is redone so the new size takes effect.
        container.getParent().layout();
    }

    private void buildItem(@NotNull Notification ip, @NotNull Composite parent) {
        final StyledTextBuilder y = new StyledTextBuilder();
        // The notification writes its body text and styles into the builder, which createBody
        // later reads.
        ip.fillText(y);

        Composite line1 = WidgetFactory.createInheritingComposite(parent);
        ThemeSupport.setSkin("inherit", line1);

        final Label icon = new Label(line1, SWT.NONE);
        icon.setImage(iconFor(ip));

        final Button previousButton = new Button(line1, SWT.ARROW | SWT.LEFT | SWT.FLAT);
        final Button nextButton = new Button(line1, SWT.ARROW | SWT.RIGHT | SWT.FLAT);
        // One listener serves both arrows, telling them apart by the event's widget.
        Listener arrowListener = event -> {
            if (event.widget == previousButton) {
                move(-1);
            } else if (event.widget == nextButton) {
                move(1);
            }
        };
        previousButton.addListener(SWT.Selection, arrowListener);
        nextButton.addListener(SWT.Selection, arrowListener);

        // Position in the sorted list; -1 if the notification is absent, which disables both
        // directions.
        int index = items.indexOf(ip);
        boolean hasPrevious = index > 0;
        boolean hasNext = index >= 0 && index < items.size() - 1;
        // With no neighbour on either side the arrows are hidden rather than shown disabled.
        if (!hasPrevious && !hasNext) {
            previousButton.setVisible(false);
            nextButton.setVisible(false);
        } else {
            previousButton.setEnabled(hasPrevious);
            nextButton.setEnabled(hasNext);
        }

        // The icon spans all three columns on the first row; the arrows sit below it in columns 0
        // and 2, with the gap column between.
        GridBuilder icon_arrows = new GridBuilder(line1);
        icon_arrows.addPreferredColumn();
        icon_arrows.addGapColumn();
        icon_arrows.addPreferredColumn();
        icon_arrows.add(icon, icon_arrows.addPreferredRow(), 0, 1, 3, GridAlign.CENTER, GridAlign.CENTER);
        icon_arrows.addGapRow();
        int rowWithArrows = icon_arrows.addPreferredRow();
        icon_arrows.add(previousButton, rowWithArrows, 0);
        icon_arrows.add(nextButton, rowWithArrows, 2);

        String groupId = ip.getGroupId();
        String prefixedMessage = ip.getMessage();
        // With a group id, the title text comes from Translations, keyed by that id, instead of
        // the raw message.
        if (groupId != null) {
            prefixedMessage = Translations.translateNullable(groupId, ip.getMessage(), true, UiComponentType.notificationTitle, null);
        }
        // Adds the position when there is more than one item, e.g. the second of three becomes
        // "2/3: " plus the title.
        if (items.size() > 1) {
            prefixedMessage = (index + 1) + "/" + items.size() + ": " + prefixedMessage;
        }

        // Collects the widest single word of the title and body, so the fill column never gets
        // narrow enough to split a word.
        Counter clientWidth = new Counter();
        final Control title = createTitle(prefixedMessage, clientWidth, line1);
        final Control closeButton = createCloseButton(current, line1);
        // A non-dismissable notification keeps the close cell in the grid, only invisible.
        closeButton.setVisible(ip.isDismissable());
        final Control notice = createBody(ip, y, clientWidth, line1);

        GridBuilder main = GridBuilder.create(line1);
        main.addPreferredColumn();
        main.addGapColumn();
        main.addFillColumn(clientWidth.getCount()); // at least the widest word, as wide as the title and text
        main.addGapColumn();

        main.addPreferredColumn();
        int rowWithTitleAndButton = main.addPreferredRow();
        main.add(title, rowWithTitleAndButton, 2);
        main.add(closeButton, rowWithTitleAndButton, 4, GridAlign.BEGIN, GridAlign.FILL);
        main.addGapRow();
        // The body spans columns 2 to 4, under both the title and the close button.
        main.add(notice, main.addPreferredRow(), 2, 1, 3);
        main.addFillRow();

        // Added last so its row span can reach from the title row down to the final fill row.
        main.add(icon_arrows, rowWithTitleAndButton, 0, main.getLastRow() - rowWithTitleAndButton + 1, 1, GridAlign.BEGIN, GridAlign.BEGIN);
    }

    /**
     * Any type other than ERROR or WARNING gets the info icon.
     */
    private Image iconFor(Notification ip) {
        final Image icon;
        switch (ip.getType()) {
            case ERROR: icon = Icons.errorIcon(); break;
            case WARNING: icon = Icons.warningIcon(); break;
            default:
                icon = Icons.infoIcon(); break;
        }
        return icon;
    }

    private Control createCloseButton(Notification ip, Composite parent) {
        Label closeButton = new Label(parent, SWT.NONE);
        closeButton.setImage(Icons.closeIcon());
        closeButton.setCursor(SwtThreads.getSystemCursor(SWT.CURSOR_HAND));
        // A mouse release on the label acts as the click and leaves dismissal to the notification.
        closeButton.addListener(SWT.MouseUp, event -> {
            NotificationCenter.LOG.info("Close button clicked " + ip);
            ip.dismiss();
        });
        AccessibleNames.setAccessibleName("close", closeButton);
        return closeButton;
    }

    /**
     * Creates a wrapping read-only text in its own panel and records the width of its widest word in the counter.
     */
    private StyledText createText(String title, @Nullable StyledTextBuilder styledText, Font font, Counter clientWidth, Composite parent) {
        // The zero-margin single-column panel is what callers place in the grid, which is why
        // createTitle and createBody return the text's parent.
        Composite panel = WidgetFactory.createInheritingComposite(parent);
        ThemeSupport.setSkin("inherit", panel);
        final GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        panel.setLayout(gridLayout);

        StyledText text =
            new StyledText(panel, SWT.WRAP | SWT.READ_ONLY);
        text.setBackground(panel.getBackground());
        ThemeSupport.setSkin("inherit", text);
        text.setCaret(null);
        text.setFont(font);

        // Style ranges are fetched once and reapplied after each setText, since setText on a
        // StyledText drops existing styles; swapping spaces for line breaks keeps the length, so
        // the offsets stay valid.
        StyleRange[] styles = styledText != null ? styledText.getStyleRanges((Control) text) : null;
        final String full = title;

        // find the widest word by using every whitespace as a line break
        text.setText(title.replace(' ', '\n'));
        if (styles != null) {
            text.setStyleRanges(styles);
        }
        // With one word per line, the measured width equals the widest word.
        clientWidth.setAtLeast(SizeUtils.getSize(text).x);

        text.setText(full);
        if (styles != null) {
            text.setStyleRanges(styles);
            styledText.applyBullets(text);
        }

        int fullWidth = SizeUtils.getSize(text).x;
        final GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
        // The hint caps the width at 400 pixels times the DPI factor only for the relayout below;
        // it is cleared afterwards so later layouts of the grid decide the width.
        data.widthHint = Math.min(fullWidth, 400 * Metrics.getDpiFactorOf(text));
        text.setLayoutData(data);

        SizeUtils.relayout(panel);

        data.widthHint = -1;
        return text;
    }

    private Control createTitle(String title, Counter clientWidth, Composite parent) {
        StyledText text = createText(title, null, SwtThreads.getDisposer().getTitleFont(), clientWidth, parent);
        return text.getParent();
    }

    private Control createBody(final Notification ip, StyledTextBuilder y, Counter clientWidth, Composite parent) {
        StyledText text = createText(y.getText(), y, SwtThreads.getDisposer().getBodyFont(), clientWidth, parent);

        // A left-button release asks StyleApplier for the link under the pointer and passes its
        // action to the notification; losing focus collapses any selection to offset 0.
        final Listener listener = event -> {
            if (event.type == SWT.MouseUp && event.button == 1) {
                String action = StyleApplier.linkAt(text, event.x, event.y);
                if (action != null) {
                    NotificationCenter.LOG.info("Link " + action + " clicked for " + ip);
                    ip.performAction(action);
                }
            } else if (event.type == SWT.FocusOut) {
                text.setSelection(0);
            }
        };
        text.addListener(SWT.FocusOut, listener);
        text.addListener(SWT.MouseUp, listener);
        return text.getParent();
    }
}
