/*
 * An action that asks the shared redraw hub to redraw everything. It keeps the base applicability
 * rules, and the context and source passed in go unused.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class RedrawAllAction extends PathFileSystemAction {
    
    private final RedrawHub redrawHub;
    
    public RedrawAllAction(ActionContext context2, RedrawHub redrawHub) {
        super(context2);
        this.redrawHub = redrawHub;
        initialize();
    }
    
    @Override
    protected void perform(@NotNull ActionContext context, @NotNull PathFileSystem source) {
        redrawHub.redrawAll();
    }
}
