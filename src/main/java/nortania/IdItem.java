/*
 * A menu item carrying a plain string id, which a visitor receives through visitId; MenuRenderer
 * passes that id to its dispatcher.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class IdItem implements MenuItem2 {
    private final String id;

    public IdItem(@NotNull String id) {
        this.id = id;
    }

    @Override
    public void accept(@NotNull MenuVisitor visitor) {
        visitor.visitId(id);
    }

    @Override
    public String toString() {
        return "id " + id;
    }
}
