/*
 * The two outcomes a handler can report: processed, or processed silently.
 */
package com.miratra.sc.application;

public enum ExceptionOutcome {
	processed, processedSilently, 
}
