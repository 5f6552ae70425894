/*
 * Supplies a LineSeparator on request. The result may be null, as LineEndingType returns for
 * UNKNOWN and MIXED.
 */
package com.miratra.io;

import org.jetbrains.annotations.Nullable;

public interface LineSeparatorProvider {
  @Nullable
  LineSeparator supplyLineSeparatorWriter();
}
