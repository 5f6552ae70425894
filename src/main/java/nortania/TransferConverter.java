/*
 * Converts dragged objects into data for an extra SWT transfer type, which TableDragSource
 * registers next to string-array data.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

public interface TransferConverter {
  @NotNull
  public Transfer getTransfer( );

  public @NotNull Object convert( @NotNull List objects );
}
