package com.miratra.sc.application;

import org.jetbrains.annotations.NotNull;

/** Callback that reports an internal error detected by the application (e.g. a non-disposed SWT resource). */
public interface ErrorHandler {

  void reportError(@NotNull String message, @NotNull Throwable error);
}
