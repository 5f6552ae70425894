package nortania;

import java.util.HashMap;
import java.util.Map;

// Per window: component type => first text seen for it
class ComponentTextMap {
	final Map valuesByType = new HashMap();
}
