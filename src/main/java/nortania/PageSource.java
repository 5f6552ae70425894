/*
 * Extends DiffModel with per-side page counts and sizes, page lookups by number or label, and a
 * line lookup that may return null.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PageSource extends DiffModel {
    int getPageCount(int side);
    int getPageSize(int side);
    SyncSide getPageEntry(int pageNum);
    
    int indexOf(Label2 s);
    @NotNull List getPages();
    
    @Nullable CompactRange findPageInfo(int line);
}
