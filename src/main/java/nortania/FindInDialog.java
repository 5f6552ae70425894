/*
 * Builds a tabbed search dialog with a Files tab and a Directories tab. Both tabs share one
 * SearchModel, start from the same path and take their options from the session registry. A
 * pattern typed into either panel is copied to the other, and the selected tab is written back to
 * the session options so the dialog reopens on it. A FindResultActions object is created in
 * configureShell, applied to the shell in onShellReady and unregistered on disposal, while
 * startSearch runs a task on the context's executor under a task dialog.
 */
package nortania;

import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.PathAliases;

public final class FindInDialog extends DialogPage {

    private final ApplicationContext context;
    private final SearchModel searchState;
    private final FindPanel filesPanel;
    private final SearchPanel directoriesPanel;
    private final FindState options;
    /**
     * The shell is placed relative to this control, and the field is then cleared in
     * attachTitleLabel so the dialog stops holding it.
     */
    private @Nullable Control focusControl;
    /**
     * Assigned only in createContent, so it is null until the content exists. The panels read it
     * through the supplier built in the constructor.
     */
    private TextReporter statusSetter;
    private FindResultActions resultsHandler;
    private Control activeControl;

    public FindInDialog(Path path, @Nullable Control control, @NotNull ApplicationContext context) {
        super(context.getWindowManager());
        this.context = context;
        focusControl = control;

        searchState = new SearchModel();
        options = context.getSessionRegistry();
        final DirIgnoreSettings rules = context.getWorkspace().getAppState().getFinder();
        // The panels get a supplier instead of the setter itself because statusSetter is still
        // null at this point and is only filled in later by createContent.
        var supplier = (Supplier) () -> statusSetter;
        filesPanel = new FindPanel(path, context.getExecutor(), context.getNotifier().dateFormat(),
            context.getDisplayRegistry(), options.filesOptions, searchState, rules, supplier);
        directoriesPanel = new SearchPanel(path, context.getExecutor(),
            context.getDisplayRegistry(), options.directoriesOptions, searchState, supplier);
        initShell();

        setTitle("Find in " + PathAliases.mapPath(path));
    }

    @Override
    protected @NotNull Control createContent(@NotNull Composite parent) {
        Composite root = WidgetFactory.createInheritingComposite(parent);

        final TabContainer tabs = TabContainer.create(root);
        filesPanel.createControls(tabs.addTab("Files"));
        directoriesPanel.createControls(tabs.addTab("Directories"));

        {
            // Keeps both tabs on one pattern: an edit in either panel is pushed into the other.
            filesPanel.addPatternListener((Consumer<String>) filterPattern -> {
                directoriesPanel.setPattern(filterPattern);
            });
            directoriesPanel.onPatternChanged((Consumer<String>) filterPattern -> {
                filesPanel.setFilePattern(filterPattern);
            });
        }

        setupSearchKeys();

        final WidgetFactory2 widgets = new WidgetFactory2(root);
        ValueSetter status = widgets.addLabel("Ready");
        IntKey statusKey = new IntKey(1);
        statusSetter = (String x) -> status.setValue(statusKey, x, false);

        // The caseSensitive flag stands for the selected tab. True means index 1, the Directories
        // tab, whose control then gets first focus; false means the Files pattern field does.
        tabs.setSelectionIndex(options.caseSensitive ? 1 : 0);
        activeControl = options.caseSensitive ? directoriesPanel.getControl()
            : filesPanel.getPatternControl();
        tabs.addSelectionListener(_tabs -> {
            options.caseSensitive = ((TabContainer) _tabs).getSelectionIndex() == 1;
        });

        BorderManager borders = BorderManager.create(root);
        borders.addFill(tabs.getControl());
        borders.add(widgets.getContainer());

        closeOnEscape();

        return root;
    }

    @Override
    protected @Nullable Control findMaximizedChild(@NotNull Shell shell) {
        return null;
    }

    @Override
    protected void configureShell(Shell shell) {
        // The results handler is created here and used later by onShellReady and onDisposed, so
        // both rely on this method having run first.
        resultsHandler = new FindResultActions(searchState, this, context);
        resultsHandler.register();

        filesPanel.applyOptions(resultsHandler);
        directoriesPanel.setContextMenu(resultsHandler.buildToolbar());
    }

    @Override
    protected void onShellReady(@NotNull Shell shell) {
        resultsHandler.applyTo(context.getEnvironment().getActionSupport().getContributions(), shell);
    }

    @Override
    protected void attachTitleLabel() {
        WindowPlacement placement = context.getWindowManager().getSession().getWindowState("finder");
        setNativeHandler(new DialogSizeSaver(this, placement));

        placement.placeShell(getShell(), focusControl);
        focusControl = null;
    }

    @Override
    protected void onOpened() {
        super.onOpened();
        // Focus goes to the control picked in createContent from the remembered tab.
        activeControl.setFocus();
    }

    @Override
    protected void onDisposed() {
        resultsHandler.unregister();
        super.onDisposed();
    }

    public void startSearch(String statusText, BackgroundTask task) {
        // Runs the wrapped task on the shared executor under a task dialog that shows statusText.
        final SlowRunReporter reporter = new SlowRunReporter(task, this);
        TaskDialog.runTaskWithControl(reporter, context.getExecutor(),
            statusText, true, true, true, null, getShellProvider());
    }

    private void closeOnEscape() {
        // 31 is SWT.Traverse, detail 2 is SWT.TRAVERSE_ESCAPE
        getShell().addListener(SWT.Traverse, (Event event) -> {
            if (event.detail == 2) {
                // Clearing doit stops SWT's own escape handling from running as well as the
                // explicit close.
                event.doit = false;
                getShell().close();
            }
        });
    }

    private void setupSearchKeys() {
        MnemonicAssigner mnemonicAssigner = MnemonicAssigner.create();
        // 'F' is reserved before either panel attaches, and assign runs only after both panels
        // have registered.
        mnemonicAssigner.reserve('F');

        filesPanel.attachTo(mnemonicAssigner);
        directoriesPanel.attachTo(mnemonicAssigner);

        mnemonicAssigner.assign();
    }
}
