package nortania;

import com.miratra.io.CombinedSource;
import org.jetbrains.annotations.NotNull;

/**
 * Supplies the combined content source used to compare one side of a file pair.
 */
public interface SourceProvider {
  @NotNull
  CombinedSource getSource();
}
