package nortania;

// Slow to compute message that we don't want to do unless needed.
public interface LogMessage
{
    String message();
}
