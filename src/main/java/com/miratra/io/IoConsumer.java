package com.miratra.io;

import java.io.IOException;

/**
 * A consumer of T that allows throwing IOException.
 */
public interface IoConsumer<T> {
  void accept( T value ) throws IOException;
}
