/*
 * Builds user-facing text recommending a restart. When the JVM's maximum heap is 2,000,000,000
 * bytes or less, it adds advice to raise -Xmx in the per-user vmoptions file. That file lives in
 * the user config directory and is named after the lowercased user identity name.
 */
package com.miratra.sc.application;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

import nortania.PathUtils2;
import nortania.UserIdentity;

public final class RestartAdvice {

   public static @NotNull Path getVmOptionsFile() {
      return InstallationPaths.getUserConfigDir().resolve(UserIdentity.getName().toLowerCase() + ".vmoptions");
   }


   public static void appendVmOptionsHint(StringBuilder _messageBuilder) {
      _messageBuilder.append("edit ");
      _messageBuilder.append(PathUtils2.toDisplayName(getVmOptionsFile()));
      _messageBuilder.append(", increase the value of the -Xmx option, for example to -Xmx1024m (or add it if not yet existing)");
   }


   public static @NotNull String getRestartMessage() {
      final StringBuilder restart_message_builder = new StringBuilder();

      restart_message_builder.append("It is strongly recommended to restart ");
      restart_message_builder.append(UserIdentity.getEmail());
      restart_message_builder.append(".");

      final long memory_limit = Runtime.getRuntime().maxMemory();

      // A maxMemory above 2,000,000,000 bytes ends the message after the first sentence; a 1 GB
      // heap (1,073,741,824 bytes) gets the memory hint appended.
      if (memory_limit > 2000000000) // 2 GB
         return restart_message_builder.toString();

      restart_message_builder.append("\n\n");
      restart_message_builder.append("To increase the maximum memory limit ");
      appendVmOptionsHint(restart_message_builder);
      restart_message_builder.append(" and restart ");
      restart_message_builder.append(UserIdentity.getEmail());
      restart_message_builder.append(".");

      return restart_message_builder.toString();
   }
}
