/*
 * Callback that fills a fresh UpdateBatch with a host's content.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface ContentBuilder {
    public void build(@NotNull UpdateBatch content);
}
