/*
 * Handler for SplitPanel's second part: it calls loadWith(context), which does nothing unless a
 * PartContent subclass overrides it, and reports itself as trailing.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class SecondPartHandler implements PartHandler<PartContent> {
    final SplitPanel owner;

    SecondPartHandler(SplitPanel owner) {
        this.owner = owner;
    }

    @Override
    public void process(@NotNull PartContent part, boolean active, @NotNull ProcessingContext context) {
        part.loadWith(context);
    }

    @Override
    public boolean isTrailing() {
        return true;
    }
}
