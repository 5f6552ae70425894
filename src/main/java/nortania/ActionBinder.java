/*
 * Binds handler objects through an EditorContext to the action ids that AbstractMenuProvider
 * places in menus. The Mac and Debug.updateCheckSelf checks around each binding are the same as
 * those around the matching menu entries. populateRegistry covers the shared and window items, and
 * addSessionItems covers the Help-menu items.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.sc.application.LicenseAgreement;
import com.miratra.nortania.DocumentationAction;
import com.miratra.nortania.ExitMenuItem;
import com.miratra.nortania.UpdateController;

public final class ActionBinder {

    /**
     * The context may be null and is passed unchanged to the three launchers that take it;
     * NEW_FILE_MANAGER gets an ApplicationAction, which runs the update check.
     */
    public static void addCompareItems(EditorContext editorContext, UpdateController app, @Nullable ContextSource context, ShellProvider owner) {
        editorContext.bind(ActionIds.ABOUT_PRODUCT, new ComparisonLauncher(context, app, owner));
        editorContext.bind(ActionIds.MANAGE_PROFILES, new MergeDialogLauncher(context, app, owner));
        editorContext.bind(ActionIds.CHECK_FOR_UPDATES, new ContextActionLauncher(context, app, owner));
        editorContext.bind(ActionIds.NEW_FILE_MANAGER, new ApplicationAction(app));
    }

    public static void populateRegistry(@NotNull ContextSource comparisonContext, @NotNull EditorContext editorContext, @NotNull AbstractWindow window, @NotNull UpdateController app, @NotNull ShellProvider owner) {
        addCompareItems(editorContext, app, comparisonContext, owner);

        // Window-level handlers come from the given window; the full-screen key is bound only when
        // AbstractWindow.FULL_SCREEN_SUPPORTED is set.
        editorContext.bind(AbstractWindow.CLOSE_ICON, window.createCloseAction());
        if (AbstractWindow.FULL_SCREEN_SUPPORTED) {
            editorContext.bind(AbstractWindow.FULL_SCREEN_ICON, window.isVisible());
        }
        editorContext.bind(AbstractWindow.MAXIMIZE_ICON, window.buildSymbolicNames());
        editorContext.bind(AbstractWindow.MINIMIZE_ICON, window.createZoomAction());

        if (!Platform2.isMac()) {
            editorContext.bind(ActionIds.EXIT, new ExitMenuItem(app.getUiScheduler()));
        }
    }

    public static void addSessionItems(@NotNull EditorContext lookup, @NotNull UpdateController application, @NotNull ShellProvider shellProvider) {
        lookup.bind(ActionIds.CONTACT_SUPPORT, new ContactSupportAction(application.getUpdateState(), application.getExecutor(), shellProvider));
        lookup.bind(ActionIds.OPEN_HELP, new LicenseSetupFactory(application.getRepository(), application.getExecutor(), application.getProgressHandler(), shellProvider));

        // One settings object supplies the proxy values for the connection opener and, in debug
        // mode, the preferences view for FailingTask.
        GlobalSettings settings = application.getContext().getSyncModel();
        DefaultConnectionOpener opener = new DefaultConnectionOpener(settings.getProxySettings(), settings.getProxyPassword());
        // The BUY_LICENSE and ENTER_LICENSE handlers share the single opener built above.
        lookup.bind(ActionIds.BUY_LICENSE, new ItemTask(application.getUpdateCheck(), opener, shellProvider));
        lookup.bind(ActionIds.ENTER_LICENSE, new UpdateCheckAction(application.getUpdateCheck(), opener, shellProvider, true));

        if (!Platform2.isMac()) {
            lookup.bind(ActionIds.DOCUMENTATION, new DocumentationAction(shellProvider));
            lookup.bind(ActionIds.LICENSE_AGREEMENT, new LicenseAgreement(application.getApplication(), shellProvider));
            lookup.bind(ActionIds.ABOUT, new DelegatingAction2(application.getUpdateActions(), shellProvider));
        }

        if (Debug.updateCheckSelf) {
            lookup.bind(ActionIds.DEBUG_THROW_EXCEPTION, new FailingTask(settings.getPreferencesView()));
        }
    }
}
