/*
 * Menu action that, when executed, asks the AboutLauncher fixed at construction to show itself
 * against the stored ShellProvider.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class AboutAction extends Action {
    private final AboutLauncher target;
    private final ShellProvider context;

    public AboutAction(@NotNull AboutLauncher target, @NotNull ShellProvider context) {
        this.target = target;
        this.context = context;
    }

    @Override
    protected void execute() {
        this.target.show(this.context);
    }
}
