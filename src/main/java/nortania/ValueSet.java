/*
 * Marker type for the sets Multimap stores for keys with several values.
 */
package nortania;

import java.util.Set;

interface ValueSet extends Set {
}
