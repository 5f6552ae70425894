package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AmbianceFocusFilter {
    @Nullable private static Boolean isAmbiance;

    //Under the Ambiance GTK theme, events for selected items of controls without focus are to be ignored.
    public static boolean shouldIgnoreEvent(@NotNull Event event) {
        SwtThreads.checkSwtThread();

        if (isAmbiance == null) {
            isAmbiance = TextUtil.nullToEmpty(SwtThreads.getGtkTheme()).startsWith("Ambiance");
        }
        if (!isAmbiance) { return false; }

        boolean selected = (event.detail & SWT.SELECTED) != 0;
        boolean hasFocus = ((Control) event.widget).isFocusControl();
        return selected && !hasFocus;
    }
}
