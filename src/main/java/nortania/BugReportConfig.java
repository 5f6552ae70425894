/*
 * Supplies what the bug reporter needs: the report URLs, product details, an executor for sending,
 * and whether stack traces are filtered.
 */
package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public interface BugReportConfig {
    @NotNull
    String getBugUrl();

    @NotNull
    String getCrashUrl();

    @NotNull
    EvaluationLicense2 getProductInfo();

    @NotNull
    Executor getExecutor();

    boolean isStackTraceFiltered();
}
