/*
 * Adds the default external tools back to the tools preference table without showing duplicates of
 * entries already listed.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

class ResetToolsAction extends Action {

    final ToolsPreferencePage owner;


    ResetToolsAction(ToolsPreferencePage owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    protected void execute() {
        var tools = owner.table.getList();
        // Snapshots the current entries; after collectTools, only list entries not equal to one of
        // them go to the viewer. For example, [A, B] becoming [A, B, C] passes only C on. A new
        // entry equal to A is dropped as well, because removeAll removes every equal element.
        var originalTools = new HashSet<>(tools);
        ExternalTools.collectTools(owner.application, tools);
        List<Object> addedTools = new ArrayList<>(tools);
        addedTools.removeAll(originalTools);
        owner.table.getViewer().addItems((Collection) addedTools);
    }
}
