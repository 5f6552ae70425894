package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A verified licence activation: when it was activated, until when it is valid and its raw data.
 */
public interface Activation extends ActivationData {
  @NotNull
  Date getValidUntil();
}
