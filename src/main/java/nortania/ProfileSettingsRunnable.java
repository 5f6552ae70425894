/*
 * On confirmation, refreshes the profile view and then restarts the action's profiles.
 */
package nortania;

class ProfileSettingsRunnable extends ChoiceHandler {

  final ProfileSettingsAction action;

  ProfileSettingsRunnable(ProfileSettingsAction action) {
    this.action = action;
  }

  @Override
  protected void onConfirm() {
    action.profileView.refresh();
    action.profiles.restart();
  }

}
