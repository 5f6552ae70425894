/*
 * Adds system resource statistics to exception messages for out-of-memory and SWT handle errors.
 * getAdditionalFields collects Windows counters through ExceptionDebugCounters and returns an
 * empty list on other platforms. extractMessage appends those fields to the DEFAULT message as a
 * bracketed block, and returns the DEFAULT message unchanged for all other errors.
 */
package com.miratra.sc.application;

import com.sun.jna.IntegerType;
import com.sun.jna.platform.win32.WinBase.MEMORYSTATUSEX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.jetbrains.annotations.Nullable;

import nortania.AdditionalFieldsProvider;
import nortania.ExceptionMessageExtractor;
import nortania.Pair;
import nortania.Platform2;

public class ScBugSafeExceptionMessageProvider implements AdditionalFieldsProvider, ExceptionMessageExtractor {
	public static final ScBugSafeExceptionMessageProvider INSTANCE = new ScBugSafeExceptionMessageProvider();

	@Nullable
	@Override
	public String extractMessage(Throwable throwable) {
		String defaultMessage = DEFAULT.extractMessage(throwable);
		if (!isMemoryOrSystemError(throwable)) {
			return defaultMessage;
		}
		// Off Windows the list is empty, so even a memory error keeps the plain message.
		List<Pair<String, String>> additionalFields = getAdditionalFields();
		if (additionalFields.isEmpty()) {
			return defaultMessage;
		}
		// E.g. "Java heap space [STATS availPageFile=512m ... sessionUserObjects=900]"; a null
		// default message makes the result start with "[STATS".
		final StringBuilder builder = new StringBuilder();
		if (defaultMessage != null) {
			builder.append(defaultMessage);
			builder.append(" ");
		}
		builder.append("[STATS");
		for (Pair<String, String> additionalField : additionalFields) {
			builder.append(" ");
			builder.append(additionalField.first);
			builder.append("=");
			builder.append(additionalField.second);
		}
		builder.append("]");
		return builder.toString();
	}

	@Override
	public List<Pair<String, String>> getAdditionalFields() {
		if (!Platform2.isWindows()) {
			return Collections.emptyList();
		}
		// On Windows there are always eight fields in a fixed order; a failed source gives "?" for
		// its own fields instead of dropping them.
		List<Pair<String, String>> additionalFields = new ArrayList<>();
		final MEMORYSTATUSEX memoryStatus = ScBugSafeExceptionMessageProvider$ExceptionDebugCounters.getMemoryStatus();
		additionalFields.add(new Pair<>("availPageFile", memoryStatus == null ? "?" : formatMegabytes(memoryStatus.ullAvailPageFile)));
		additionalFields.add(new Pair<>("totalPageFile", memoryStatus == null ? "?" : formatMegabytes(memoryStatus.ullTotalPageFile)));
		additionalFields.add(new Pair<>("totalPhys", memoryStatus == null ? "?" : formatMegabytes(memoryStatus.ullTotalPhys)));
		final ProcessMemoryCounters processMemoryCounters = ScBugSafeExceptionMessageProvider$ExceptionDebugCounters.getProcessMemoryCounters();
		additionalFields.add(new Pair<>("privateBytes", processMemoryCounters == null ? "?" : formatMegabytes(processMemoryCounters.privateUsage)));
		final Counters guiResourceCounters = ScBugSafeExceptionMessageProvider$ExceptionDebugCounters.getGuiResourceCounts();
		additionalFields.add(new Pair<>("processGdiObjects", guiResourceCounters == null ? "?" : String.valueOf(guiResourceCounters.first)));
		additionalFields.add(new Pair<>("processUserObjects", guiResourceCounters == null ? "?" : String.valueOf(guiResourceCounters.second)));
		additionalFields.add(new Pair<>("sessionGdiObjects", guiResourceCounters == null ? "?" : String.valueOf(guiResourceCounters.third)));
		additionalFields.add(new Pair<>("sessionUserObjects", guiResourceCounters == null ? "?" : String.valueOf(guiResourceCounters.fourth)));
		return additionalFields;
	}

	/**
	 * Any OutOfMemoryError counts; SWT errors count only with code ERROR_NO_HANDLES or 36;
	 * everything else returns false.
	 */
	private static boolean isMemoryOrSystemError(Throwable throwable) {
		int code;
		if (throwable instanceof OutOfMemoryError) {
			return true;
		} else if (throwable instanceof SWTError) {
			code = ((SWTError) throwable).code;
		} else if (throwable instanceof SWTException) {
			code = ((SWTException) throwable).code;
		} else {
			return false;
		}
		return code == SWT.ERROR_NO_HANDLES || code == 36;
	}

	private static String formatMegabytes(IntegerType value) {
		// Integer division truncates: 1,572,864 bytes gives "1m", and anything below 1 MiB gives
		// "0m".
		return value.longValue() / (1024 * 1024) + "m";
	}
}
