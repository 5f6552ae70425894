/*
 * Supplies the same LineSeparator on every call, namely whatever was passed to the constructor,
 * which may be null.
 */
package com.miratra.io;

import org.jetbrains.annotations.Nullable;

public final class ConstantLineSeparatorWriterProvider implements LineSeparatorProvider {


   private final LineSeparator writer;


   public ConstantLineSeparatorWriterProvider(@Nullable LineSeparator _writer) {
      writer = _writer;
   }


   @Override
   public LineSeparator supplyLineSeparatorWriter() {
      return writer;
   }

}
