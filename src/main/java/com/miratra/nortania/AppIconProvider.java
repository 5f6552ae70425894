/*
 * Supplies an AbstractUpdater with the hooks it calls for this application. The root path comes
 * from SingleInstance.getLockPath, and initialization calls SingleInstance.requestExit. Starting
 * the application initialises the FileCompareIcons set, and the displayed image is its
 * output-success icon.
 */
package com.miratra.nortania;

import com.miratra.sc.application.InstallationPaths;

import java.nio.file.Path;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import nortania.AbstractUpdater;
import nortania.EvaluationLicense2;
import nortania.FileCompareIcons;
import nortania.SingleInstance;

class AppIconProvider extends AbstractUpdater {
  AppIconProvider(EvaluationLicense2 verifier) {
    super(verifier);
  }

  @Override
  protected Path getRootPath(InstallationPaths application) {
    return SingleInstance.getLockPath(application);
  }

  @Override
  protected void initializeApplication(InstallationPaths application) {
    SingleInstance.requestExit(application);
  }

  @Override
  protected void startApplication() {
    FileCompareIcons.initIcons();
  }

  @Override
  public @NotNull Image getImage() {
    return FileCompareIcons.getOutputSuccessIcon();
  }
}
