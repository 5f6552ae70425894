package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.ActionBarFactory;
import nortania.DisplayNameProvider;
import nortania.MainMenu;
import nortania.MainMenuFactory;

public final class ServiceRegistry {

  private final MainMenu fileCompareService;
  private final MainMenuFactory fileMergeService;
  private final ActionBarFactory dirCompareService;

  public ServiceRegistry(DisplayNameProvider provider) {
    fileCompareService = new MainMenu(provider);
    fileMergeService = new MainMenuFactory(provider);
    dirCompareService = new ActionBarFactory(provider);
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
  public ActionBarFactory getDirCompareService() {
    ActionBarFactory dirCompare = this.dirCompareService;
    return dirCompare;
  }
}
