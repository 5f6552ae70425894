/*
 * On confirmation, appends a name to a pattern list and then runs a callback that updates the
 * view.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

class IgnoreNameUpdater extends ChoiceHandler {

  final IgnoreAction owner;

  final PatternSettings ignoredNames;

  final String name;

  final Runnable onIgnored;

  IgnoreNameUpdater(IgnoreAction owner, PatternSettings ignoredNames, String name,
    Runnable onIgnored) {
    this.owner = owner;
    this.ignoredNames = ignoredNames;
    this.name = name;
    this.onIgnored = onIgnored;
  }

  @Override
  protected void onConfirm() {
    List<String> patterns = new ArrayList<>(ignoredNames.getPatterns());
    // If the name is already in the list, nothing changes and the callback is not run.
    if (patterns.contains(name)) {
      return;
    }

    patterns.add(name);
    ignoredNames.setPatterns(patterns);
    onIgnored.run();
  }

}
