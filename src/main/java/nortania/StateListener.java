/*
 * Callback run after a StateChangeNotifier has changed a control's enabled state.
 */
package nortania;

public interface StateListener {

    void onStateChanged();
}
