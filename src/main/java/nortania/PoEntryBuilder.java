/*
 * Mutable holder for one entry's fields while PoFile parses it.
 */
package nortania;

import java.util.List;

class PoEntryBuilder {
    String context;
    String id;
    String translation;

    String previousId;
    List comments;
}
