/*
 * Builds and runs one 7z command. The argument list starts with the executable, the command and a
 * console charset switch, and addArg appends the rest before execute. Standard output lines go
 * through handleOutputLine, which captures the version from the banner and hands other lines to
 * onLine for subclasses; standard error lines are logged.
 */
package nortania;

import com.miratra.io.ProcessRunner;
import com.miratra.io.StreamException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SevenZipRunner {
   static final Logger LOGGER = Log2.getLogger("7z");
   private final ValueHolder version = new ValueHolder();
   private final List args = new ArrayList();
   @NotNull
   private final Executor executor;
   private CancelToken listener;

   public SevenZipRunner(@NotNull String executable, @NotNull String command, @NotNull Executor executor) {
      this.executor = executor;
      this.args.add(executable);
      this.args.add(command);
      // console output is read as UTF-8
      this.args.add("-sccUTF-8");
   }

   public final void addArg(String arg) {
      this.args.add(arg);
   }

   public void setListener(@NotNull CancelToken listener) {
      this.listener = listener;
   }

   /**
    * A set cancel token is polled as the process stop condition, and any exit code other than 0
    * throws StreamException.
    */
   public final void execute() throws StreamException {
      OutputLineHandler outputHandler = new OutputLineHandler(this);
      ErrorLineHandler errorHandler = new ErrorLineHandler(this);
      ProcessRunner runner = new ProcessRunner(this.args, this.executor);
      runner.setStdoutSink(outputHandler);
      runner.setStderrSink(errorHandler);
      if (this.listener != null) {
         runner.setStopCondition(() -> {
            return this.listener.isCancelled();
         });
      }

      int exitCode = runner.execute();
      if (exitCode != 0) {
         throw new StreamException("The 7z executable returned " + exitCode + " instead of the expected 0");
      }
   }

   protected void handleOutputLine(String line) {
      LOGGER.debug(line);
      if (this.version.get() == null) {
         String prefix = "7-Zip ";
         if (line.startsWith("7-Zip ")) {
            int copyrightIndex = line.indexOf(" Copyright (c) 1999-20");
            if (copyrightIndex > 0) {
               String versionText = line.substring("7-Zip ".length(), copyrightIndex).trim();
               int spaceIndex = versionText.indexOf(32);
               if (spaceIndex > 0) {
                  versionText = versionText.substring(0, spaceIndex);
               }

               this.version.getAndSet(versionText);
               LOGGER.info("7z version: " + versionText);
            }

            return;
         }
      }

      this.onLine(line);
   }

   protected void onLine(String line) {
   }

   public final boolean isVersionNewerThan920() {
      // A missing version counts as 9.
      return VersionUtils.compareNaturally(Values.orDefault(this.getVersion(), "9"), "9.20") > 0;
   }

   @Nullable
   private String getVersion() {
      return (String)this.version.get();
   }
}
