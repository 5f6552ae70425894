/*
 * Collection view over a StrategyHashMap's values: iteration, size, membership and clear all go to
 * the map itself, so the view follows later changes and clearing it empties the map.
 */
package nortania;

import java.util.AbstractCollection;
import java.util.Iterator;

class MapValuesView extends AbstractCollection
{
    final StrategyHashMap mapVal;

    MapValuesView(StrategyHashMap mapVal)
    {
        this.mapVal = mapVal;
    }

    @Override
    public Iterator iterator()
    {
        return new ValueIterator(mapVal);
    }

    @Override
    public int size()
    {
        return mapVal.size;
    }

    @Override
    public boolean contains(Object o)
    {
        return mapVal.containsValue(o);
    }

    @Override
    public void clear()
    {
        mapVal.clear();
    }
}
