/*
 * Handler for SplitPanel's first part: it loads content with load(context), reports itself as not
 * trailing, and ignores the active flag.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class FirstPartHandler implements PartHandler<PartContent> {
    final SplitPanel owner;

    FirstPartHandler(SplitPanel owner) {
        this.owner = owner;
    }

    @Override
    public void process(@NotNull PartContent part, boolean active, @NotNull ProcessingContext context) {
        part.load(context);
    }

    @Override
    public boolean isTrailing() {
        return false;
    }
}
