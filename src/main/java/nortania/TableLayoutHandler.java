package nortania;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;

/**
 * See {@link SingleColumnLayout}. Each implementation handles table layout for
 * specific set of circumstances.
 */
public interface TableLayoutHandler {

	void configure(@NotNull Table control, @NotNull ColumnManager columns);

	void setHeaderVisible(boolean toVisible);

	boolean canResize(int index, @NotNull TableColumn column);

}
