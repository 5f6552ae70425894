package com.miratra.common.io;

/** Which entries a dialog's link context menu offers; all are offered by default. */
public final class DialogOptions {
  public final boolean copyLink;
  public final boolean openInBrowser;
  public final boolean sendEmail;

  public DialogOptions() {
    this(true, true, true);
  }

  public DialogOptions(boolean copyLink, boolean openInBrowser, boolean sendEmail) {
    this.copyLink = copyLink;
    this.openInBrowser = openInBrowser;
    this.sendEmail = sendEmail;
  }
}
