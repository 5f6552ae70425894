/*
 * An entry holding a stretching flag, which it passes to visitStretch; toString shows "<-->" when
 * stretching and "|" otherwise.
 */
package nortania;

final class StretchEntry implements EntryNode {
    private final boolean stretching;

    public StretchEntry(boolean stretching) {
        this.stretching = stretching;
    }

    @Override
    public void accept(EntryVisitor handler) {
        handler.visitStretch(stretching);
    }


    @Override
    public String toString() {
        return stretching ? "<-->" : "|";
    }
}
