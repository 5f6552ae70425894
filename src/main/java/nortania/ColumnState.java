package nortania;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Defines the stored state of table columns.
 */
public interface ColumnState {
    boolean isVisible(@NotNull String columnId);

    /**
     * Retrieves column width from state store.
     *
     * @param columnId name of column whose width to retrieve.
     *
     * @return width or <code>null</code> if no saved width exists.
     */
    @Nullable
    ColumnWidth getColumnWidth(@NotNull String columnId);

    @NotNull
    Set getColumnIds();

    @NotNull
    List getSortOrders();

    void update(@NotNull List columnIds, @NotNull List visibleColumnIds, @Nullable List sortOrders, @NotNull List columns);
}
