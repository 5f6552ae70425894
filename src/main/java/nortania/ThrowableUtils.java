/*
 * Returns the last throwable in the getCause chain, or t when it has no cause.
 */
package nortania;

public class ThrowableUtils
{
    public static Throwable getRootCause(Throwable t)
    {
        Throwable cause = t.getCause();
        return cause != null ? getRootCause(cause) : t;
    }
}
