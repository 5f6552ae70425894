package nortania;

import org.jetbrains.annotations.Nullable;

/** Provides the current diff model of the unified diff view. */
public interface DiffModelProvider {
  @Nullable
  DiffModel2 getDiffModel();
}
