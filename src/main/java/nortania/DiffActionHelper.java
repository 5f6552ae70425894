/*
 * Builds a menu action that applies one diff between the two editors of a sync panel, choosing the
 * destination editor by applyToRightSide and the source as the other one. The action is added only
 * when the destination can accept the change, and is shown disabled when the diff has no
 * counterpart.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public class DiffActionHelper {

    public static void addDiffAction(@Nullable String title, int diffIndex, MenuBuilder menu, SyncPanel panel,
            boolean applyToRightSide, @Nullable Shortcut accelerator) {
        // A null title adds nothing to the menu.
        if (title == null)
            return;
        
        DiffArea dstDiffArea;
        DiffArea srcDiffArea;
        if (!applyToRightSide) {
            dstDiffArea = panel.getLeftEditor();
            srcDiffArea = panel.getRightEditor();
        } else {
            dstDiffArea = panel.getRightEditor();
            srcDiffArea = panel.getLeftEditor();
        }
        // The destination must be enabled, diff-aware and editable, and the source must hold
        // content; otherwise no item appears.
        if (dstDiffArea.isEnabled() && dstDiffArea.getLineAccess().getGranularity() != DiffGranularity.NONE
                && dstDiffArea.isEditable()
                && srcDiffArea.hasContent()) {
            LineNode diff = dstDiffArea.getNodeAt(diffIndex);
            LineNode parentDiff = diff != null ? diff.getCounterpart() : null;
            Action action = new OrderedCopyTask(
                    title, applyToRightSide,
                    panel, diff, parentDiff);
            action.setShortcut(accelerator);
            // This also covers a null diff at diffIndex, since parentDiff is then null.
            if (parentDiff == null) {
                action.setEnabled(false);
            }
            menu.addItem(action);
        }     
    }
}
