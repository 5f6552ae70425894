/*
 * Builds and runs the welcome window, where the user picks a file compare, a three-way merge or
 * the file manager's directory list and starts it. The constructor builds the shell and its
 * panels, registers itself for panel changes and gives the compare and merge panels the shared
 * history. It then chooses the control that gets first focus from the given paths and restores the
 * saved window placement. The Start button's StartAction calls runStartAction, which dispatches to
 * the selected panel. The welcomeVisible flag, updated by HistoryListener, decides whether closing
 * this window exits the application.
 */
package nortania;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.nortania.UpdateController;

/**
 * The initial window to do a directory, file or merge compare and to open a profile.
 */
public final class MainWindow extends AbstractWindow implements EditorListener {
    private final UpdateController application;
    private final Action startAction;

    private ComparePanel2 compareTab;
    private MergePanel2 mergeTab;
    private SelectionPanel directoryTab;
    /**
     * True while closing this window should exit the application; it starts false on macOS, where
     * no HistoryListener is created to change it.
     */
    boolean welcomeVisible;

    /**
     * The control that onOpened focuses, chosen once by the constructor.
     */
    private Control currentView;

    /**
     * Created only on macOS by setupProfileBar, so it is null elsewhere and onDisposed checks for
     * that.
     */
    private EditorContext profileSettings;

    public MainWindow(@Nullable Path leftPath, @Nullable Path baseOrMergePath, @Nullable Path rightOrMergePath, @NotNull UpdateController application) {
        super(application.getUiScheduler().getDisplay());
        welcomeVisible = !Platform2.isMac();
        this.application = application;
        setTitle("Welcome to NortaNia " + BuildInfo.getInstance().getProductName());
        // macOS gets a menu bar with a close item, while fillShell leaves out the Cancel and
        // Options buttons there.
        if (Platform2.isMac()) {
            setupProfileBar();
        }
        startAction = new StartAction(this, UiText.getStartLabel());
        initShell();
        // The three panels are assigned in fillShell, so these registrations depend on initShell
        // having built the shell first.
        compareTab.addModeListener(this);
        mergeTab.addListener(this);
        directoryTab.addListener(this);

        // The same history store feeds both the compare and the merge panel.
        final HistoryStore historyStore = application.getContext().getFileCompare();
        compareTab.setOptions(historyStore);
        mergeTab.setOptions(historyStore);
        final boolean directoryCompareAvailable = directoryTab.loadItems();

        // With all three paths the merge panel is filled. With a left path but not both others,
        // only the compare panel's left side is set and any other path is ignored.
        if (leftPath != null) {
            if (baseOrMergePath != null && rightOrMergePath != null) {
                currentView = mergeTab.setPaths(leftPath, baseOrMergePath, rightOrMergePath);
            } else {
                currentView = compareTab.setLeftPath(leftPath, application.getUiScheduler().getDisplay());
            }
        }

        // Without paths that produced a view, the directory panel is shown if loadItems returned
        // true, otherwise the compare panel.
        if (currentView == null) {
            if (directoryCompareAvailable) {
                currentView = directoryTab.getControl();
            } else {
                currentView = compareTab.getPanelControl();
            }
        }

        refreshTabs();
        applyWindowSize(application);
    }

    @Override
    public void editorChanged(@NotNull EditorBase editor) {
        // Called on changes from any of the three panels. After refreshing the enabled states, it
        // clears the input of whichever panel is selected, and the directory panel's items when
        // neither compare nor merge is selected.
        refreshTabs();
        if (compareTab.isSelected()) {
            compareTab.clear();
        } else if (mergeTab.isSelected()) {
            mergeTab.clear();
        } else {
            directoryTab.clearItems();
        }
    }

    @Override
    protected void onOpened() {
        super.onOpened();
        if (currentView != null) {
            Metrics.setFocusIfNeeded(currentView);
        }
    }

    @Override
    protected void fillShell(@NotNull Shell shell) {
        shell.setLayout(new FillLayout());

        final Composite contentArea = WidgetFactory.createInheritingComposite(shell);

        final ShellProvider languageId = getLanguageId();
        compareTab = new ComparePanel2(languageId);
        mergeTab = new MergePanel2(languageId);
        directoryTab = new SelectionPanel(application.getContext().getFolderSync(), languageId);

        final ButtonBarBuilder buttonBarBuilder = new ButtonBarBuilder(contentArea);
        final Button startButton = buttonBarBuilder.createButton(startAction, ButtonType.AFFIRMATION);
        final Button cancelButton = createCancelButton(buttonBarBuilder);
        // Cancel and Options buttons exist only off macOS, while Start and the license button are
        // always created.
        final Button optionsButton = Platform2.isMac() ?
                null :
                buttonBarBuilder.createButton(PreferencesAction.createPreferencesAction(application, languageId), ButtonType.OTHER);
        final Button licenseButton = buttonBarBuilder.createButton(
                LicenseSetupFactory.create(application.getRepository(),
                        application.getExecutor(),
                        application.getProgressHandler(), languageId),
                ButtonType.OTHER);

        // Enter in the shell triggers Start and so runStartAction.
        shell.setDefaultButton(startButton);

        final MnemonicAssigner mnemonicAssigner = MnemonicAssigner.create();
        final ExtraCells labelColumns = new ExtraCells();

        final Control messagePanel = new MessagePanel(UiText.getActionPrompt(), UiText.getSelectionHint(), FileCompareIcons.getSymbolIcon(), shell).createControl(contentArea);

        final ButtonGroup buttonGroup = new ButtonGroup();
        final RadioOption2 directoryTabButton = new RadioOption2("Open File Manager", buttonGroup, contentArea);

        final Control compareControl = compareTab.createControl(buttonGroup, labelColumns, mnemonicAssigner, contentArea);
        final Control mergeControl = mergeTab.createControl(buttonGroup, labelColumns, mnemonicAssigner, contentArea);
        final Control controlDirectoryControl = directoryTab.createControl(buttonGroup, startAction, contentArea);

        directoryTabButton.addTo(mnemonicAssigner);

        directoryTab.attach(mnemonicAssigner);

        mnemonicAssigner.addButton(startButton);
        if (cancelButton != null) {
            mnemonicAssigner.addButton(cancelButton);
        }
        if (optionsButton != null) {
            mnemonicAssigner.addButton(optionsButton);
        }
        mnemonicAssigner.addButton(licenseButton);
        // assign runs only after every radio option and button has been handed to the assigner, so
        // all of them are handled together.
        mnemonicAssigner.assign();

        final Insets margin = DialogMetrics.getInstance().getScaledDialogInsets(contentArea);
        // Three columns with fixed margins around a fill column. The message panel is placed from
        // column 0 with extra span arguments, while every other control sits in column 1.
        final GridBuilder builder = GridBuilder.create(contentArea);
        builder.addFixedColumn(margin.top);
        builder.addFillColumn();
        builder.addFixedColumn(margin.bottom);

        builder.add(messagePanel, builder.addPreferredRow(), 0, 1, 3);
        builder.addGapRow();

        builder.add(directoryTabButton, builder.addPreferredRow(), 1);

        builder.addGapRow();

        builder.add(compareControl, builder.addPreferredRow(), 1);

        builder.addGapRow();
        builder.add(mergeControl, builder.addPreferredRow(), 1);

        builder.addGapRow();

        // Only the directory list gets a fill row, so it takes any extra height when the window
        // grows.
        builder.add(controlDirectoryControl, builder.addFillRow(), 1);

        builder.addGapRow();
        builder.add(buttonBarBuilder.build(), builder.addPreferredRow(), 1);

        builder.addFixedRow(margin.left);
    }

    @Override
    protected void onClose() {
        super.onClose();
        // Exits the whole application only when welcomeVisible is set; disposeNativeHandler clears
        // the flag first, so it closes the window but leaves the application running.
        if (welcomeVisible) {
            this.application.getUiScheduler().exitApplication();
        }
    }

    @Override
    protected void onDisposed() {
        // Unregisters the macOS editor context that setupProfileBar registered.
        if (profileSettings != null) {
            profileSettings.unregister();
        }
        super.onDisposed();
    }

    public void disposeNativeHandler() {
        welcomeVisible = false;
        this.close2();
    }

    private void applyWindowSize(@NotNull UpdateController application) {
        final WindowPlacement2 placement;
        placement = new WindowPlacement2(this);

        setNativeHandler(placement);

        final Shell shell = this.getShell();
        // The packed size of the freshly built shell becomes the minimum size and the basis for
        // the default bounds, which are passed with the saved "welcome" window state to the
        // placement; the shell is then centered.
        final Point packedSize = SizeUtils.getPackedSize(shell);
        shell.setMinimumSize(packedSize);

        final Rectangle defaultBounds = WindowPlacement2.computeBounds(packedSize, this);
        final WindowPlacementProvider windowStore = application.getUiScheduler().getSession();
        placement.place(windowStore.getWindowState("welcome"), defaultBounds);
        Metrics.centerShell(shell);
    }

    @Nullable
    private Button createCancelButton(ButtonBarBuilder buttonBarBuilder) {
        if (Platform2.isMac()) {
            return null;
        } else {
            final FrameManager frameManager = application.getUiScheduler();
            final Action cancelAction = new CancelAction(this, UiText.getExitLabel());
            final HistoryListener historyListener = new HistoryListener(this, frameManager, cancelAction);
            // Runs once now so the button label and welcomeVisible match the current frames before
            // any open or close event.
            historyListener.refreshStartButton();
            frameManager.addListener(historyListener);
            final Button cancelButton = buttonBarBuilder.createButton(cancelAction, ButtonType.CANCEL);
            // Removes the listener when the button is disposed, so the frame manager stops
            // updating a window that is gone.
            cancelButton.addListener(SWT.Dispose, event -> frameManager.removeListener(historyListener));
            return cancelButton;
        }
    }

    /**
     * macOS only: builds a File menu with a close item, binds CLOSE_ICON to the close action in a
     * registered editor context and adds the menu to this shell.
     */
    private void setupProfileBar() {
        final DefaultActionResolver menuBuilder = new DefaultActionResolver();
        final Menu2 fileMenu = new Menu2(MenuLabels.getFile());
        addCloseItem(fileMenu, menuBuilder, application.getSettingsProvider().getTarget());

        profileSettings = new EditorContext(menuBuilder, application.getSettingsProvider());
        profileSettings.bind(CLOSE_ICON, createCloseAction());
        profileSettings.register();
        final ActionContributions contributions = new ActionContributions();
        contributions.addContributor(fileMenu);
        contributions.contributeToShell(profileSettings.getBindings(), null, getShell());
    }

    /**
     * If none of the three panels is selected, it checks for updates and closes the window through
     * disposeNativeHandler, which keeps the application running. An OperationException from any
     * branch is shown as an error.
     */
    final void runStartAction() {
        try {
            if (compareTab.isSelected()) {
                compareTab.compare(this, application);
            } else if (mergeTab.isSelected()) {
                mergeTab.compare(this, application);
            } else if (directoryTab.isSelected()) {
                directoryTab.compareItems(this, application);
            } else {
                application.checkForUpdates();
                disposeNativeHandler();
            }
        } catch (final OperationException e) {
            ErrorReporter.showError(e, getLanguageId());
        }
    }

    private void refreshTabs() {
        // Only the compare and merge panels have their enabled state refreshed; the directory
        // panel is left as it is.
        compareTab.refreshEnabledState();
        mergeTab.refreshEnabledState();
    }

}
