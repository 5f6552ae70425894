/*
 * Window-close listener that clears the owning controller's update dialog reference once the
 * window closes.
 */
package com.miratra.nortania;

import nortania.WindowListener;

class ClearTargetListener implements WindowListener {
    final UpdateController owner;

    ClearTargetListener(UpdateController owner) {
        this.owner = owner;
    }

    @Override
    public void onClosed() {
        this.owner.updateDialog = null;
    }
}
