/*
 * JVM shutdown thread that runs the registered hooks; if a run already started elsewhere, it polls
 * once a second, for up to 30 seconds, until that run reports finished.
 */
package nortania;

class ShutdownHookThread extends Thread
{
    ShutdownHookThread(String name)
    {
        super(name);
    }

    @Override
    public void run()
    {
        if (ShutdownHooks.executeHooks()) {
            return;
        }
        for (int i = 0; i < 30; i++) {
            synchronized (ShutdownHooks.hooks) {
                if (ShutdownHooks.finished) {
                    return;
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }
}
