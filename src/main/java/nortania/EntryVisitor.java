/*
 * Callback pair for the two entry kinds: a stretch with its flexible flag, or an action key.
 */
package nortania;

public interface EntryVisitor {

    void visitStretch(boolean flexible);

    void visitAction(ResourceKey action);
}
