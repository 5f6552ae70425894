/*
 * Edits the four DOS flags of one local file. buildControls creates one checkbox per flag, seeded
 * from the attributes read earlier. createApplier copies the checkbox states into an action that
 * writes all four flags back through the FileSink. buildControls must run before createApplier,
 * because the checkbox fields are only assigned there.
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.attribute.DosFileAttributes;

import org.eclipse.swt.widgets.Composite;

class DosAttributesEditor
  extends AttributeEditor
{
  private final DosFileAttributes attributes;
  private final Path path;
  private final FileSink outputFactory;

  private TriStateCheckBox archive;
  private TriStateCheckBox hidden;
  private TriStateCheckBox readOnly;
  private TriStateCheckBox system;

  public DosAttributesEditor( DosFileAttributes attributes, Path path, FileSink outputFactory )
  {
    this.attributes = attributes;
    this.path = path;
    this.outputFactory = outputFactory;
  }

  @Override
  public void buildControls( MnemonicAssigner visitor, Composite parent )
  {
    BorderManager manager = BorderManager.create( parent );

    manager.add( archive = createCheckBox( "Archive", parent, visitor, attributes.isArchive() ) );
    manager.addGap();
    manager.add( hidden = createCheckBox( "Hidden", parent, visitor, attributes.isHidden() ) );
    manager.addGap();
    manager.add( readOnly = createCheckBox( "Read-only", parent, visitor, attributes.isReadOnly() ) );
    manager.addGap();
    manager.add( system = createCheckBox( "System", parent, visitor, attributes.isSystem() ) );
  }

  /**
   * The states are captured when this method is called, so later checkbox changes do not affect
   * the returned action. All four flags are written, including any that did not change.
   */
  @Override
  public Applier createApplier()
  {
    // capture the current checkbox states for the returned action
    boolean newArchive = archive.isSelected();
    boolean newHidden = hidden.isSelected();
    boolean newReadOnly = readOnly.isSelected();
    boolean newSystem = system.isSelected();

    return () -> {
      outputFactory.setAttribute( path, "dos:archive", newArchive );
      outputFactory.setAttribute( path, "dos:hidden", newHidden );
      outputFactory.setAttribute( path, "dos:readonly", newReadOnly );
      outputFactory.setAttribute( path, "dos:system", newSystem );
    };
  }

  /**
   * Sets the initial state before attaching the box to the mnemonic assigner.
   */
  private TriStateCheckBox createCheckBox( String text, Composite parent, MnemonicAssigner visitor, boolean value )
  {
    TriStateCheckBox checkBox = new TriStateCheckBox( text, parent );
    checkBox.setSelected( value );
    checkBox.attachTo( visitor );

    return checkBox;
  }
}
