/*
 * Supplies extra name and value string pairs; EMPTY always supplies an empty list.
 */
package nortania;

import java.util.Collections;
import java.util.List;

public interface AdditionalFieldsProvider {
    AdditionalFieldsProvider EMPTY = Collections::emptyList;

    List<Pair<String, String>> getAdditionalFields();
}
