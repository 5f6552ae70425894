/*
 * Which field a bare quoted continuation line extends.
 */
package nortania;

enum PoLineKind {
    msgid,
    msgstr
}
