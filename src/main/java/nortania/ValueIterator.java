/*
 * Iterator over a StrategyHashMap that yields each entry's value instead of the entry.
 */
package nortania;

class ValueIterator extends HashIterator
{
    final StrategyHashMap mapVal;

    ValueIterator(StrategyHashMap mapVal)
    {
        super(mapVal);
        this.mapVal = mapVal;
    }

    @Override
    public Object next()
    {
        return nextEntry().value;
    }
}
