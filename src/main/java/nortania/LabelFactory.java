/*
 * Creates SWT labels whose text is optionally translated and given a trailing colon, and registers
 * each one with the SwtThreads disposer. Two shared static switches control the colon and the
 * label style; they affect only labels created after they are set.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public final class LabelFactory {

    private static boolean colonSuffix;
    private static boolean wrapText;

    public static Label createLabel(String text, @NotNull Composite parent) {
        return createLabelInternal(text, parent, true);
    }

    public static Label createEditorLabel(String text, EditorBase editor, Composite parent) {
        return createEditorLabelFlagged(text, editor, parent, true);
    }

    /**
     * Editor labels carry the editor under the data key "editor", so the editor can be found from
     * the label.
     */
    public static Label createEditorLabelFlagged(String text, EditorBase editor, Composite parent, boolean translationRequired) {
        Label label = createLabelInternal(text, parent, translationRequired);
        label.setData("editor", editor);
        return label;
    }

    public static void setColonSuffix(boolean colonSuffix) {
        LabelFactory.colonSuffix = colonSuffix;
    }

    public static void setWrapText(boolean wrapText) {
        LabelFactory.wrapText = wrapText;
    }

    /**
     * Null yields an empty string. With the colon switch on, "Name" becomes "Name:", while "Name:"
     * and blank text stay unchanged.
     */
    public static String withColon(String aText) {
        if (aText == null) {
            return "";
        }

        if (colonSuffix && !aText.endsWith(":") && TextUtil.trimToNull(aText) != null) {
            return aText + ":";
        }

        return aText;
    }

    private static Label createLabelInternal(String text, @NotNull Composite parent, boolean translationRequired) {
        Label l = new Label(parent, wrapText ? SWT.RIGHT : SWT.LEFT);
        SwtThreads.getDisposer().register(l);

        // Translation happens before the colon is added, so the colon is never part of the text
        // being translated.
        l.setText(withColon(translationRequired ? Translations.translateRequired(text, UiComponentType.editor, parent) : text));

        return l;
    }
}
