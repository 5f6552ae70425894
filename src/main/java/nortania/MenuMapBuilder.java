/*
 * Records each action's menu path in two maps, path by action and action by path, and logs an
 * error whenever a key was already present in either map.
 */
package nortania;

import java.util.Map;

class MenuMapBuilder extends MenuPathBuilder {
    final Map idsByAction;
    final Map actionsById;
    MenuMapBuilder(SearchNameProvider namer, String prefix, Map idsByAction, Map actionsById) {
        super(namer, prefix);
        this.idsByAction = idsByAction;
        this.actionsById = actionsById;
    }
    @Override
    protected void onAction(String pathName, ResourceKey action) {
        // put returns the earlier path, so a duplicate action is logged and the later path
        // replaces the earlier one.
        String oldName = (String) idsByAction.put(action, pathName);
        if (oldName != null) {
            log.error("Duplicate action " + action.toString() + ": " + oldName + " vs. " + pathName);
        }
        // The reverse map catches two different actions that end up with the same path text.
        ResourceKey other = (ResourceKey) actionsById.put(pathName, action);
        if (other != null) {
            log.error("Duplicate action " + other + ": " + pathName);
        }
    }
}
