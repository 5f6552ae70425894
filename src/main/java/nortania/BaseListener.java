package nortania;

/** Common supertype of listener interfaces. */
public interface BaseListener {
}
