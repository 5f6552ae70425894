/*
 * ValueSet that stores its elements as a UniqueList.
 */
package nortania;

final class UniqueListValueSet extends UniqueList implements ValueSet {

}
