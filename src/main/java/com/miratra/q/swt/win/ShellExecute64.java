package com.miratra.q.swt.win;

import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.ShellAPI;
import com.sun.jna.platform.win32.WinUser;

import org.jetbrains.annotations.NotNull;

/**
 * Windows shell calls (ShellExecuteEx); Windows only.
 */
public final class ShellExecute64 {

  private static final int SEE_MASK_INVOKEIDLIST = 0x0000000C;

  private ShellExecute64() {
  }

  /**
   * Opens the Explorer properties dialog of the file.
   *
   * @return whether the dialog could be opened
   */
  public static boolean showProperties(@NotNull String path) {
    final ShellAPI.SHELLEXECUTEINFO info = new ShellAPI.SHELLEXECUTEINFO();
    info.fMask = SEE_MASK_INVOKEIDLIST;
    info.lpVerb = "properties";
    info.lpFile = path;
    info.nShow = WinUser.SW_SHOW;
    return Shell32.INSTANCE.ShellExecuteEx(info);
  }
}
