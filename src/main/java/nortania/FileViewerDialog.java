/*
 * Opens a file in a dialog that shows its contents through a text widget, with an info bar below
 * it naming the detected encoding or "Binary". The constructor wraps the file in a
 * FileViewerSource, builds a single executor and registers for preference changes. createContent
 * builds the widgets. configureShell needs the viewer widget from createContent, because it wraps
 * it in the view state and registers the actions. onOpened loads the contents through getName2,
 * which ToggleHexAction also calls to reload. onDisposed undoes the setup: it unregisters the
 * actions, closes the file, removes the listener and disposes any owned font.
 */
package nortania;

import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog that displays a document of a file.
 */
public final class FileViewerDialog extends DialogPage {

    /**
     * The open file; onDisposed closes it.
     */
    private final FileCopier file;
    private final PatternOption viewOptions;
    private final ApplicationContext view;
    private final ByteSource source;
    private final Executor executor;
    private final PreferencesListener changeListener;

    private HexViewState contentView;
    private TextViewer viewerWidget;
    private ViewerActions shellActions;
    private @Nullable Font font;
    private TextAndTooltipSetter encodingLabel;


    public FileViewerDialog(
        FileCopier file,
        @Nullable PatternOption viewOptions,
        ApplicationContext context)
    {
        super(context.getWindowManager());

        this.file = file;
        this.viewOptions = viewOptions;
        this.view = context;
        forError("viewer");
        // The method reference is kept in a field so that onDisposed removes the exact listener
        // object that was added here.
        this.changeListener = this::updateFont;
        view.addListener(changeListener);

        source = new FileViewerSource(this, file);
        // The executor is wrapped once per dialog, and each HexViewer and TextSearchController
        // built in getName2 shares it.
        executor = new BoundedExecutor(context.getExecutor(), 1);
        initShell();
        setTitle(file.getName());
    }


    @Override
    protected @NotNull Control createContent(@NotNull Composite parent) {

        Composite content = WidgetFactory.createInheritingComposite(parent);

        viewerWidget = new TextViewer(content);
        // updateFont reads viewerWidget, so it has to run after the widget exists.
        updateFont();
        viewerWidget.setTabSize(view.getEnvironment().getPreferences().getTabSize());
        viewerWidget.setColorScheme(view.getEnvironment().getPreferences().getColorScheme());

        viewerWidget.addListener(SWT.MenuDetect, event -> {

            var document = viewerWidget.getDocument();

            // The menu only opens for mouse-triggered menu requests; keyboard-triggered ones
            // return here without a menu.
            if (event.detail != SWT.MENU_MOUSE) {
                return;
            }

            // The copy menu is only offered when the current document is a TextSearchController;
            // for any other document nothing opens.
            if (!(document instanceof TextSearchController text)) {
                return;
            }

            MenuFillerAdapter filler = new MenuFillerAdapter(builder -> text.contributeCopy(builder));
            // event.x and event.y are in display coordinates, so they are converted into the
            // viewer's own coordinates before the menu is placed.
            PopupMenus.showMenuAtPointOn(filler, viewerWidget.toControl(event.x, event.y), viewerWidget);
        });

        WidgetFactory2 factory2 = new WidgetFactory2(content);
        factory2.addLabel("");
        // The placeholder text is replaced by getName2 when the dialog opens.
        encodingLabel = factory2.addTextField("UTF-16 LE with BOM");

        Control infoBar = factory2.getContainer();
        BorderManager borders = BorderManager.create(content);
        borders.addFill(viewerWidget);
        borders.addGap(1);
        borders.add(infoBar);
        /* Draw a separator line directly above the info bar. */
        content.addListener(SWT.Paint, event -> {
            var r = infoBar.getBounds();
            event.gc.setBackground(BorderPanel.borderColor((Control) content));
            // Fills the one-pixel row just above the info bar, the space left by
            // borders.addGap(1).
            event.gc.fillRectangle(r.x, r.y - 1, r.width, 1);
        });

        getShell().addListener(SWT.Traverse, event -> {
            if (event.detail == SWT.TRAVERSE_ESCAPE) {
                // Setting doit to false stops the default Escape traversal, and the shell is
                // closed here instead.
                event.doit = false;
                getShell().close();
            }
        });

        return content;
    }


    @Override
    protected @Nullable Control findMaximizedChild(@NotNull Shell shell) {
        return null;
    }


    @Override
    protected void configureShell(Shell shell) {
        // viewerWidget is used here, so createContent must already have run.
        contentView = new HexViewState(viewerWidget);

        shellActions = new ViewerActions(viewerWidget, this, viewOptions, contentView, view);
        shellActions.register();
    }


    @Override
    protected void onShellReady(@NotNull Shell shell) {
        shellActions.runCommand(view.getEnvironment().getContributions().getMenuBar(), shell);
    }


    @Override
    protected void onOpened() {
        super.onOpened();

        // The contents are loaded only once the dialog is open, not in the constructor.
        getName2();
    }


    @Override
    protected void onDisposed() {
        shellActions.unregister();
        file.close();

        super.onDisposed();

        view.removeListener(changeListener);

        if (font != null) {
            // The widget's font is cleared before the owned font is disposed, so the widget never
            // holds a disposed font.
            viewerWidget.setFont(null);
            font.dispose();
            font = null;
        }
    }


    /**
     * Updates the properties of this viewer to fit with the contents of {@link #file}.
     */
    public void getName2() {

        // Each call builds a fresh viewer and search controller over the same source and hands
        // both to contentView.
        HexViewer viewer = new HexViewer(this.source, executor);
        TextSearchController search = TextSearchController.create(source, executor);
        contentView.attach(viewer, search);
        // TextSearchController.create may return null; in that case the label shows "Binary".
        encodingLabel.setText(search != null ? search.getTitle() : "Binary");
    }


    private void updateFont() {

        Font oldFont = font;
        try {
            Font settingsFont = view
                .getEnvironment()
                .getPreferences()
                .getFontSettings()
                .getFont(viewerWidget.getDisplay());

            // A proportional preference font is rejected. It is disposed, and the display's
            // default font is used instead with the font field set to null, so that default is
            // never disposed here.
            if (Metrics.isFixedWidthFont(settingsFont, viewerWidget)) {
                font = settingsFont;
            } else {
                font = null;
                settingsFont.dispose();
                settingsFont = SwtThreads.getDisposer().getDefaultFont();
            }

            viewerWidget.setFont(settingsFont);
        } finally {
            // The old font is disposed only after the widget has been given its new font, so the
            // widget never points at a disposed font.
            if (oldFont != null) {
                oldFont.dispose();
            }
        }
    }
}
