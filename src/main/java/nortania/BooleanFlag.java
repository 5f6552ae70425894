/*
 * Mutable boolean holder, false by default; getValue and setValue access the field directly, while
 * getValueSync and getAndSet hold the instance lock, getAndSet returning the previous value.
 */
package nortania;

public final class BooleanFlag
{
    private boolean value;

    public BooleanFlag()
    {
        this(false);
    }

    public BooleanFlag(boolean value)
    {
        this.value = value;
    }

    public boolean getValue()
    {
        return value;
    }

    public void setValue(boolean value)
    {
        this.value = value;
    }

    public synchronized boolean getValueSync() {
        return value;
    }

    public synchronized boolean getAndSet(boolean value)
    {
        boolean res = this.value;
        this.value = value;
        return res;
    }
}
