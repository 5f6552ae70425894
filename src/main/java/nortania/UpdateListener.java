/*
 * Callbacks for the outcome of one update check; UpdateCheckCallback calls either onError alone or
 * the result callbacks followed by onComplete.
 */
package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface UpdateListener {
    void onVersion(@NotNull UpdateRecord update);

    void onInfo(@NotNull ReleaseInfo info);

    void onMajor(@NotNull ReleaseRecord major);

    void onError(@NotNull String message, @NotNull IOException exception);

    void onComplete();
}
