/*
 * Chooses the left side, the right side or both sides.
 */
package nortania;

public enum SyncSide
{
    left,
    right,
    both
}
