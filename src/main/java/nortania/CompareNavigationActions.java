package nortania;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Names, groups and default shortcuts of the actions that move between the changes of a compare.
 */
public final class CompareNavigationActions {

  public static void registerActions(@NotNull String group, @NotNull ResourceNameMap names) {
    names.register(TextCompareActions.PREVIOUS_CHANGE, "Previous Change").setCategory(group)
        .setAccelerator(SWT.SHIFT, SWT.F7);
    names.register(TextCompareActions.NEXT_CHANGE, "Next Change").setCategory(group)
        .setAccelerator(0, SWT.F7);
  }
}
