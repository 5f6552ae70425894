/*
 * An SWT accessibility adapter that reports a fixed name for the control itself. For queries about
 * child elements, the event result is left untouched.
 */
package nortania;

import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;

class NameAccessibleAdapter extends AccessibleAdapter {
  final String name;

  NameAccessibleAdapter(final String name) {
    this.name = name;
  }

  public void getName(AccessibleEvent e) {
    if (e.childID == ACC.CHILDID_SELF) {
      e.result = name;
    }
  }
}
