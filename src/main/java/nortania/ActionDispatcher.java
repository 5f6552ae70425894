package nortania;

public interface ActionDispatcher {

    /**
     * dispatch the handler registered for an id
     */
    void dispatch(String id, MenuBuilder2 handler);
}
