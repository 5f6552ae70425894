/*
 * Window lifecycle listener that passes the shell of each opened window to a handler and ignores
 * closing.
 */
package com.miratra.nortania;

import nortania.ManagedWindow;
import nortania.WindowHandler;
import nortania.WindowListener2;

class EventForwarder implements WindowListener2 {
    final WindowHandler delegate;
    final UpdateController owner;

    EventForwarder(UpdateController owner, WindowHandler delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onOpen(ManagedWindow window) {
        this.delegate.handle(window.getShell());
    }

    /**
     * Nothing is forwarded on close, so the handler only ever sees opened windows.
     */
    @Override
    public void onClose(ManagedWindow window) {}
}
