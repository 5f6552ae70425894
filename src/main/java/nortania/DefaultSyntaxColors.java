/*
 * Final subclass of ChangeOffsets that declares no members of its own.
 */
package nortania;

public final class DefaultSyntaxColors extends ChangeOffsets {
}
