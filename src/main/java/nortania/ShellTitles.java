/*
 * Keeps a descriptive title string per Shell in a static WeakHashMap, so the entries do not keep
 * shells alive. The setters build the strings and getTitle reads them back, returning null for
 * shells that were never set.
 */
package nortania;

import java.util.WeakHashMap;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShellTitles {


    @Nullable
    public static String getTitle(@NotNull Shell s) {
        return (String)titles.get(s);
    }

    public static void setDialogTitle(String title, SyncJob owner, Shell sh) {
        StringBuilder b = new StringBuilder();

        Shell parent = (Shell)sh.getParent();
        if (parent != null) {
            String t = (String)titles.get(parent);
            b.append(t != null? t : sh.toString());
            b.append(">");
        }

        // The result reads parentTitle>dlg"Title", then the owner's class name and
        // Debug.identityTag(sh); when the parent has no stored title, sh.toString() takes its
        // place.
        b.append("dlg").append('"').append(title).append('"');
        b.append(owner.getClass().getName()).append(Debug.identityTag(sh));
        titles.put(sh, b.toString());
    }


    public static void setWindowTitle(@Nullable String title, AbstractWindow owner, Shell sh) {
        StringBuilder b = new StringBuilder();
        b.append("wnd").append('"').append(title).append('"');
        b.append(owner.getClass().getName()).append(Debug.identityTag(sh));
        titles.put(sh, b.toString());
    }


    public static void setTitle(String title, Shell s) {
        titles.put(s, title + Debug.identityTag(s));
    }

    private static final WeakHashMap titles = new WeakHashMap();

}
