package nortania;

// Consumer of a primitive boolean value.
public interface BooleanConsumer
{
    void accept(boolean value);
}
