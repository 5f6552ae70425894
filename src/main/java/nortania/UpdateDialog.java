/*
 * Dialog that shows an update message with optional detail and further-information text, an
 * optional checkbox, and buttons to open a URL or to close. createContent builds the message area
 * and adds the checkbox below it when requested. onClose stores the checkbox state before the
 * dialog closes, and isLatestBuildSelected reports that stored value afterwards.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class UpdateDialog extends ButtonedContentDialog {
    private final String message;
    private final String detail;
    private final String furtherInformation;
    private final String browserUrl;
    private final boolean showCheckbox;
    private TriStateCheckBox checkbox;
    private boolean checkboxSelected;

    public UpdateDialog(
        @NotNull String title,
        @NotNull String message,
        @Nullable String detail,
        @Nullable String furtherInformation,
        @Nullable String browserUrl,
        boolean showCheckbox,
        @NotNull ShellProvider shellProvider) {
        super(2160, title, shellProvider);

        this.message = message;
        this.detail = detail;
        this.furtherInformation = furtherInformation;
        this.browserUrl = browserUrl;
        this.showCheckbox = showCheckbox;
        setTitle(UpdateTexts.getCheckNewVersionLabel());
    }

    @Override
    protected void addButtons(@NotNull ButtonBarBuilder bar) {
        // The browser button exists only when there is a URL, and it then becomes the default
        // button; otherwise the close button is the default. Both buttons close the dialog with
        // result -1.
        Button browserButton = null;
        if (browserUrl != null) {
            browserButton = bar.createButton(new BrowserLinkDialog(this, "Open in Browser", browserUrl, UpdateTexts.getCheckNewVersionLabel(), getShellProvider()), ButtonType.AFFIRMATION);
        }
        Button closeButton = bar.createButton(new DialogResultAction(this, Messages.getCloseLabel(), -1), ButtonType.CANCEL);
        setDefaultButton(browserButton != null ? browserButton : closeButton);
    }

    @Override
    protected void focusDefaultButton() {
        getShell().getDefaultButton().setFocus();
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        if (showCheckbox) {
            Composite panel = WidgetFactory.createInheritingComposite(parent);

            Control messageArea = createMessageArea(panel);
            checkbox = new TriStateCheckBox(UpdateTexts.getAutoDownloadLabel(), panel);
            // The checkbox starts selected, so closing without touching it reports true.
            checkbox.setSelected(true);

            BorderManager manager = BorderManager.create(panel);
            manager.add(messageArea);
            manager.addGap();
            manager.add(checkbox);

            return panel;
        } else {
            return createMessageArea(parent);
        }
    }

    @Override
    protected void onClose(int result) {
        // The state is copied before super.onClose runs, so isLatestBuildSelected still answers
        // after closing. Without a checkbox the answer is false.
        checkboxSelected = checkbox != null && checkbox.isSelected();
        super.onClose(result);
    }

    public boolean isLatestBuildSelected() {
        return checkboxSelected;
    }

    private Control createMessageArea(Composite parent) {
        Composite panel = WidgetFactory.createInheritingComposite(parent);

        BorderManager manager = BorderManager.create(panel);

        // Label width scales with the DPI factor; for example, a factor of 2 gives a 600-pixel
        // limit.
        int dpiFactor = Metrics.getDpiFactorOf(panel);
        int maxWidth = 300 * dpiFactor;

        Control messageLabel = TextControls.createLabel(message, SwtThreads.getDisposer().getDefaultFont(), maxWidth, panel);
        manager.add(messageLabel);

        // Detail text gets a small gap scaled by the DPI factor and a styled small-font label that
        // handles links. Further information gets a default gap and a plain small-font label.
        if (detail != null) {
            manager.addGap(DialogMetrics.getInstance().getSmallGap() * dpiFactor);
            Control detailLabel = TextControls.createStyledLabel(detail, SwtThreads.getDisposer().getSmallFont(), maxWidth, panel, BrowserLinkHandler.defaultFactory);
            manager.add(detailLabel);
        }

        if (furtherInformation != null) {
            manager.addGap();
            Control furtherInformationLabel = TextControls.createLabel(furtherInformation, SwtThreads.getDisposer().getSmallFont(), maxWidth, panel);
            manager.add(furtherInformationLabel);
        }

        return panel;
    }
}
