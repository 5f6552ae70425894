/*
 * Exception handler that claims no throwable, so classify keeps walking the cause chain.
 */
package com.miratra.sc.application;

import org.jetbrains.annotations.Nullable;

class NullThrowableHandler implements ExceptionHandler {

	@Override
	public @Nullable ExceptionOutcome handle(final Throwable exception) {
		return null;
	}
}
