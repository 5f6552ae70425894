/*
 * Callbacks for a managed window opening or closing, registered through FrameManager.addListener.
 */
package nortania;

public interface WindowListener2
{
	void onOpen( ManagedWindow window );
	void onClose( ManagedWindow window );
}
