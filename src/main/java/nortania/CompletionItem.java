package nortania;

import org.jetbrains.annotations.NotNull;

public class CompletionItem {
    protected final String value;

    public CompletionItem(final @NotNull String value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return value.equals(((CompletionItem) obj).value);
    }

    /**
     * Return the plain text value of the item.
     */
    public final String getValue() {
        return value;
    }

    /**
     * The length of the item's value.
     */
    public int length() {
        return value.length();
    }

    /**
     *
     * @param index zero based completion index
     */
    public void applyTo(
        final int index, final @NotNull ProcessingContext context) {
        context.append( value );
    }
}
