/*
 * A tree whose clicks, double clicks, refreshes and node width measuring go through a
 * DragController built around a NodeProcessor. Instances come from the create factory. The
 * constructor builds the controller, attaches it only when the processor returns options, and
 * registers a TreeEventHandler that forwards events to it. It also installs a hover tooltip that
 * passes the node under the pointer to the processor.
 */
package nortania;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

public final class TreeControl extends AbstractTree {

    private final NodeProcessor nodeHandler;
    final DragController dragController;

    @NotNull
    public static TreeControl create(@NotNull Composite parent, boolean multiSelect, @NotNull Point minimumSize, @NotNull NodeProcessor nodeHandler) {
        return new TreeControl(parent, multiSelect, minimumSize, nodeHandler);
    }

    private TreeControl(@NotNull Composite parent, boolean multiSelect, @NotNull Point minimumSize, @NotNull NodeProcessor nodeHandler) {
        super(parent, multiSelect, minimumSize);
        this.nodeHandler = nodeHandler;
        // Assigned before addListener, so TreeEventHandler, which reads this field on each event,
        // finds it set.
        this.dragController = new DragController(new DragHandler(this, nodeHandler));
        TriStateEvaluator stateEvaluator = nodeHandler.getOptions();
        if (stateEvaluator != null) {
            this.dragController.attach(this, stateEvaluator);
        }
        addListener(new TreeEventHandler(this));
        installDragHandler(nodeHandler);
    }

    @Override
    protected Integer computeWidth(@NotNull TreeNode node) {
        // A new GC is made for each call and disposed in finally even if measuring throws.
        GC gc = new GC(tree);
        try {
            return this.dragController.measure(gc, node, tree).x;
        } finally {
            gc.dispose();
        }
    }

    @Override
    protected void collapseSelection() {
        setAllExpanded(false);
    }

    @Override
    protected void expandSelection() {
        setAllExpanded(true);
    }

    @Override
    protected void onItemCreated(@NotNull TreeNode node, @NotNull TreeItem item) {
        super.onItemCreated(node, item);
        // The walk expands each descendant with exactly one child and stops at any node with zero
        // or several. Example: A's only child is B, B's only child is C, and C has two children,
        // so B is expanded and the walk stops at C.
        if (autoExpand && node.getChildCount() == 1) {
            TreeNode currentNode = node.getChild(0);
            while (currentNode.getChildCount() == 1) {
                setExpanded(currentNode, true);
                expandNode(currentNode);
                currentNode = currentNode.getChild(0);
            }
        }
    }

    private void installDragHandler(@NotNull NodeProcessor nodeHandler) {
        final var tooltip = new Tooltip(getTree());
        tooltip.setDelay(10000);
        tooltip.setOffset(getTree().getItemHeight());
        // Makes no call to the processor when the point hits no node.
        tooltip.setProvider((point, event) -> {
            Pair hitTest = findNodeAt(point);
            if(hitTest == null) return;
            var node = (TreeNode) hitTest.first;
            if(node == null) return;
            nodeHandler.validateArguments(node, event);
        });
    }

    private void handleDrop(TreeNode node, ProcessingContext context) {
        final var removal = new NodeRemoval(this, node);
        nodeHandler.applyNode(node, removal, context);
    }

}
