/*
 * Builds three menu objects from one DisplayNameProvider at construction and hands them out
 * through getters, so every caller of a getter receives the same instance.
 */
package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.DirectoryMenuBar;
import nortania.DisplayNameProvider;
import nortania.MainMenu;
import nortania.MainMenuFactory;

public final class ServiceRegistry {

  private final MainMenu fileCompareService;
  private final MainMenuFactory fileMergeService;
  private final DirectoryMenuBar dirCompareService;

  /**
   * The fields are final and assigned once from constructors, so the getters never return null,
   * matching their NotNull annotations.
   */
  public ServiceRegistry(DisplayNameProvider provider) {
    fileCompareService = new MainMenu(provider);
    fileMergeService = new MainMenuFactory(provider);
    dirCompareService = new DirectoryMenuBar(provider);
  }

  @NotNull
  public MainMenu getFileCompareService() {
    MainMenu fileCompare = this.fileCompareService;
    return fileCompare;
  }

  @NotNull
  public MainMenuFactory getFileMergeService() {
    MainMenuFactory fileMerge = this.fileMergeService;
    return fileMerge;
  }

  @NotNull
  public DirectoryMenuBar getDirCompareService() {
    DirectoryMenuBar dirCompare = this.dirCompareService;
    return dirCompare;
  }
}
