/*
 * Action holding the update controller; running it calls checkForUpdates, and ActionBinder binds
 * it under NEW_FILE_MANAGER.
 */
package nortania;

import com.miratra.nortania.UpdateController;

class ApplicationAction extends BaseAction {

    final UpdateController application;

    ApplicationAction(UpdateController application_) {
        application = application_;
    }

    @Override
    protected void execute() {
        application.checkForUpdates();
    }
}
