/*
 * Acts as a MenuPathBuilder that records the menu path where each action key appears, storing
 * key-to-path pairs in the map it is given.
 */
package nortania;

import java.util.Map;

class MapRecorder extends MenuPathBuilder {
    final Map target;
    final ActionContributions owner;

    MapRecorder(final ActionContributions owner2, final SearchNameProvider namer, final String item1, @SuppressWarnings({"rawtypes", "unchecked"}) final Map item2) {
        super(namer, item1);
        this.owner = owner2;
        this.target = item2;
    }

    @Override
    protected void onAction(final String path, final ResourceKey action) {
        // If a key is reached twice, only its last path is kept, because put replaces the earlier
        // value.
        target.put(action, path);
    }
}
