/*
 * Subclasses build their controls first, then turn the controls' current state into an Applier.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;

abstract class AttributeEditor
{
  protected abstract void buildControls( MnemonicAssigner visitor, Composite parent );
  protected abstract Applier createApplier();
}
