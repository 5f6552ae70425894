/*
 * Iterates a ChainedHashSet's nodes and returns each node's value, the element as it was added.
 */
package nortania;

class ChainedHashSetIterator extends NodeIterator {
    final ChainedHashSet owner;

    ChainedHashSetIterator(ChainedHashSet owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public Object next() {
        return nextNode().getValue();
    }
}
