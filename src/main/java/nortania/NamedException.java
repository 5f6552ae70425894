/*
 * Exception carrying a separate name that describe returns; the constructors that take no name use
 * the message as the name.
 */
package nortania;

public final class NamedException extends UnknownValueException implements Describable
{
    private final String name;

    public NamedException(String message)
    {
        this(message, message);
    }

    public NamedException(String name, String message)
    {
        super(message);

        this.name = name;
    }

    public NamedException(String message, Throwable throwable)
    {
        this(message, message, throwable);
    }

    public NamedException(String name, String message, Throwable throwable)
    {
        super(message, throwable);

        this.name = name;
    }

    @Override
    public String describe()
    {
        return name;
    }
}
