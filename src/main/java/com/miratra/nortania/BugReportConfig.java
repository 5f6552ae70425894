/*
 * Supplies the bug-report settings through the nortania.BugReportConfig interface: where bug and
 * crash reports go, the build info that serves as product info, and the executor that reporting
 * runs on. Stack traces are passed on unfiltered.
 */
package com.miratra.nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

import nortania.BuildInfo;
import nortania.EvaluationLicense2;
import nortania.SystemProperties;

class BugReportConfig implements nortania.BugReportConfig
{

  /**
   * The pool passed in by NortaNiaStarter.initServices, which also serves startup and update work.
   */
  final Executor executor;
  final NortaNiaStarter owner;

  BugReportConfig(NortaNiaStarter owner, Executor executor)
  {
    this.owner = owner;
    this.executor = executor;
  }

  @Override
  public @NotNull String getBugUrl()
  {
    // the bug.report.url setting, as the bug report dialog's send action reads it
    return SystemProperties.getProperty("bug.report.url", "https://api.vendor.example/api/bugstat/nortania");
  }

  @Override
  public @NotNull String getCrashUrl()
  {
    // Fixed address with no property override, unlike getBugUrl above.
    return "https://api.vendor.example/api/crashtrace/nortania";
  }

  @Override
  public @NotNull EvaluationLicense2 getProductInfo()
  {
    return BuildInfo.getInstance();
  }

  @Override
  public @NotNull Executor getExecutor()
  {
    return executor;
  }

  @Override
  public boolean isStackTraceFiltered()
  {
    // Returning false means stack traces are reported as captured.
    return false;
  }

}
