/*
 * Action that builds a new DualPanelView on the application context and shows it each time it
 * runs.
 */
package nortania;

public class ExecuteCommandAction extends Action {

    private final ApplicationContext appContext;

    public ExecuteCommandAction(ApplicationContext appContext) {
        this.appContext = appContext;
    }

    @Override
    protected void execute() {
        DualPanelView view = new DualPanelView(appContext);
        view.show();
    }
}
