/*
 * Information dialog whose buttons are an action button for an OpenUrlAction, an optional extra
 * labelled button and a cancel button. The static factory fixes the INFO icon and forwards its
 * arguments. The constructor checks the required ones for null after the superclass call, then
 * builds the action from them.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UrlMessageDialog extends MessageDialog {
    private final OpenUrlAction openAction;
    /**
     * When null, createButtons adds no extra button.
     */
    private String extraLabel;
    private String cancelLabel = Messages.getCancel();

    public static UrlMessageDialog create(@Nullable String title, String dialogId, String header, String message, String command, String text, boolean resizable, ShellProvider shell) {
        return new UrlMessageDialog(INFO, title, dialogId, header, message, text, command, resizable, shell);
    }

    private UrlMessageDialog(@NotNull MessageIconComposite icon, @Nullable String title, @NotNull String dialogId, @NotNull String header, String message, @NotNull String text, @NotNull String command, boolean resizable, @NotNull ShellProvider shell) {
        super(2144 | (resizable ? 65536 : 0), icon, title, dialogId, header, message, shell);
        if(icon == null)
            throwNotNull(0);
        if(dialogId == null)
            throwNotNull(1);
        if(header == null)
            throwNotNull(2);
        if(text == null)
            throwNotNull(3);
        if(command == null)
            throwNotNull(4);
        if(shell == null)
            throwNotNull(5);
        openAction = new OpenUrlAction(command, text, dialogId, shell);
    }

    @Override
    protected Button createButtons(@NotNull ButtonBarBuilder e, @NotNull MnemonicAssigner binder) {
        if(e == null)
            throwNotNull(6);
        if(binder == null)
            throwNotNull(7);
        // The open button is the one returned to the base class.
        Button button = createActionButton(openAction, ButtonType.OTHER, e, binder);
        if(extraLabel != null)
            createLabeledButton(extraLabel, 2, ButtonType.AFFIRMATION, e, binder);
        // Cancel uses id -1 and is created without the mnemonic assigner.
        createLabeledButton(cancelLabel, -1, ButtonType.CANCEL, e, null);
        return button;
    }

    /**
     * Maps each check code to the argument position named in the message; codes 0 and 6 report 0,
     * and code 7 reports 1.
     */
    private static void throwNotNull(int code) {
        Object[] args = new Object[1];
        switch(code) {
            case 1 -> args[0] = "2";
            case 2 -> args[0] = "3";
            case 3 -> args[0] = "5";
            case 4 -> args[0] = "6";
            case 5 -> args[0] = "8";
            case 7 -> args[0] = "1";
            default -> args[0] = "0";
        }
        String message = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
