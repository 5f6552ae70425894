/*
 * Fans the events of one SWT drop target out to the owner's listener list, in list order.
 * dragEnter and dragOver reset detail to DROP_NONE and stop at the first listener that sets
 * another operation, so earlier listeners take precedence. dragLeave and dragOperationChanged
 * reach every listener. drop stops at the first listener that leaves detail non-NONE. dropAccept
 * is ignored.
 */
package nortania;

import java.util.Iterator;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;

class MultiDropListener implements DropTargetListener {
  final MultiDropTarget owner;


  MultiDropListener(MultiDropTarget mdt) {
    owner = mdt;
  }


  public void dragEnter(DropTargetEvent e) {
    e.detail = DND.DROP_NONE;
    for (Iterator it = owner.listeners.iterator(); it.hasNext();) {
      DropTargetListener lnr = (DropTargetListener)it.next();
      lnr.dragEnter(e);
      if (e.detail != DND.DROP_NONE) {
        return;
      }
    }
  }


  public void dragLeave(DropTargetEvent e) {
    for (Iterator it = owner.listeners.iterator(); it.hasNext();) {
      DropTargetListener lnr = (DropTargetListener)it.next();
      lnr.dragLeave(e);
    }
  }


  public void dragOperationChanged(DropTargetEvent e) {
    for (Iterator it = owner.listeners.iterator(); it.hasNext();) {
      DropTargetListener lnr = (DropTargetListener)it.next();
      lnr.dragOperationChanged(e);
    }
  }


  public void dragOver(DropTargetEvent e) {
    e.detail = DND.DROP_NONE;
    for (Iterator it = owner.listeners.iterator(); it.hasNext();) {
      DropTargetListener lnr = (DropTargetListener)it.next();
      lnr.dragOver(e);
      if (e.detail != DND.DROP_NONE) {
        return;
      }
    }
  }


  public void drop(DropTargetEvent e) {
    int op = e.detail;
    for (Iterator it = owner.listeners.iterator(); it.hasNext();) {
      DropTargetListener lnr = (DropTargetListener)it.next();
      lnr.drop(e);
      if (e.detail != DND.DROP_NONE) {
        return;
      }
      // The requested operation is restored before the next listener is tried, so a listener that
      // rejected the drop and cleared detail does not hide the request from later ones.
      e.detail = op; // начальное значение
    }
  }


  public void dropAccept(DropTargetEvent e) {
    // игнорируем
  }
}
