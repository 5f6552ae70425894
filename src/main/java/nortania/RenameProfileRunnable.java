/*
 * On confirmation, gives the profile the name entered in the dialog, refreshes it in the profile
 * list and selects it.
 */
package nortania;

import java.util.Collections;
import java.util.Set;

class RenameProfileRunnable extends ChoiceHandler {

  final CompareProfile profile;

  final ProfileNameDialog dialog;

  final RenameProfileAction action;

  RenameProfileRunnable(RenameProfileAction action, CompareProfile profile,
    ProfileNameDialog dialog) {
    this.action = action;
    this.profile = profile;
    this.dialog = dialog;
  }

  @Override
  protected void onConfirm() {
    profile.setName(dialog.getName());

    // The same one-element set is passed as both refresh arguments.
    Set<?> selection = Collections.singleton(profile);
    action.profiles.refresh(selection, selection);
    action.profiles.select(profile);
  }

}
