/*
 * Classifies a Throwable for the caller; a null result means the handler gives no outcome.
 */
package com.miratra.sc.application;

import org.jetbrains.annotations.Nullable;

public interface ExceptionHandler {

	@Nullable ExceptionOutcome handle(Throwable t);
}
