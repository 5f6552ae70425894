package nortania;

import org.eclipse.swt.widgets.Composite;

abstract class AttributeEditor
{
  protected abstract void buildControls( ButtonVisitor visitor, Composite parent );
  protected abstract Applier createApplier();
}
