package nortania;

/**
 * Merge editor component: a diff view whose view shortcuts and settings panel are bound, and whose disposal
 * ends the updates of a {@link MergeSession}.
 */
public interface MergeEditor extends DiffViewHandle, DisposeCheck {
}
