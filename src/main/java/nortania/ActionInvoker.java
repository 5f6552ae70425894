package nortania;

/**
 * no instance variables - it can be reused across separate invocations
 */
public class ActionInvoker {
    public void invoke(Action action, MenuBuilder2 handler) {
        handler.addItem(action);
    }
}
