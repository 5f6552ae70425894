package nortania;

/**
 * Window of a directory compare that actions show their dialogs in.
 */
public interface DialogParent extends ShellProvider {
}
