/*
 * Lets several listeners share the single DropTarget a control can have. One MultiDropTarget is
 * kept in the control's data under a fixed key. The first addDropListener call creates the
 * DropTarget for move operations with the given transfer type; except on Mac, a table also gets an
 * auto-scroll drop effect. Later calls add the transfer type if it is new. Every call appends the
 * listener, which MultiDropListener then dispatches to.
 */
package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * т.к. SWT позволяет только один DropTarget на контрол,
 * то здесь все вызовы перенаправляем в списки листнеров
 */
public final class MultiDropTarget {
  final List listeners = new ArrayList();
  private final DropTarget target;


  public static void addDropListener(@NotNull Control control, @NotNull Transfer type, @NotNull DropTargetListener listener) {

    // The key is spelled exactly as the setData call below uses it; both must stay identical.
    MultiDropTarget mdt = (MultiDropTarget)control.getData("drop.multiListner");
    if (mdt != null) {
      // добавляем тип переноса
      Transfer[] typesSrc = mdt.target.getTransfer();
      List typesTofill = new ArrayList(Arrays.asList(typesSrc));
      // A transfer type is added only once, but a listener added twice is called twice.
      if (!typesTofill.contains(type)) {
        typesTofill.add(type);
        mdt.target.setTransfer((Transfer[]) typesTofill.toArray(new Transfer[0]));
      }
    }
    else {
      // создаём новый DropTarget
      final DropTarget target = new DropTarget(control, DND.DROP_MOVE);
      // для таблиц добавляем эффект при перетаскивании
      if ((control instanceof Table) && !Platform2.isMac()) {
        target.setDropTargetEffect(new AutoScrollDropEffect((Table)control));
      }
      target.setTransfer(new Transfer[]{ type });
      mdt = new MultiDropTarget(target);
      control.setData("drop.multiListner", mdt);
    }
    mdt.listeners.add(listener);
  }


  /**
   * Each DropTarget gets exactly one dispatching listener, registered here.
   */
  private MultiDropTarget(DropTarget dt) {
    target = dt;
    dt.addDropListener(new MultiDropListener(this));
  }
}
