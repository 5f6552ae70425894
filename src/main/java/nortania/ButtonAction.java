/*
 * Adapts an action button to an image button panel, forwarding every button action to the panel's
 * onAction.
 */
package nortania;

import org.eclipse.swt.graphics.Image;

class ButtonAction extends ActionButton {

    final ImageButtonPanel panel;

    ButtonAction(ImageButtonPanel panel, Image image, String description) {
        super(image, description);
        this.panel = panel;
    }

    protected void onAction() {
        panel.onAction();
    }
}
