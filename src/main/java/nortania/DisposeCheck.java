package nortania;

/**
* Enables checks for disposed state of SWT widgets and other resources.
*/
public interface DisposeCheck {

  /**
  * Indicates whether the underlying resource is disposed.
  *
  * @return <code>true</code> if the underlying resource is disposed, otherwise
  *         <code>false</code>
  */
  boolean isDisposed();
}
