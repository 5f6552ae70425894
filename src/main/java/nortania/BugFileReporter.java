/*
 * Keeps a per-run temporary log file, turns exceptions into bug zips, dialogs and HTTP reports,
 * and serves as the logger that writes into that log. install creates the log and the single
 * instance, and it must run before getInstance, setTarget or cleanupOldFiles, which all
 * dereference that instance. An exception goes showDialog → createBugFile → sendException →
 * sendReport; sendException decides whether anything is sent, and createBugFile copies the log
 * into a zip. The log writer, the exception counter, the out-of-memory flag and the set of sent
 * trace ids are guarded by the instance monitor, while activeDialog and dialogCount are touched
 * only inside the runnable that showDialog posts to the SWT thread.
 */
package nortania;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

import com.miratra.io.EncodingWriters;
import com.miratra.io.IoConsumer;
import com.miratra.io.PathUtils;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BugFileReporter implements Logger, LoggerFactory {

    /**
     * A value of 0 lifts the limit in showDialog, because the check there is maxDialogsToShow == 0
     * || dialogCount <= maxDialogsToShow.
     */
    private static final int maxDialogsToShow = SystemProperties.getInt("bugFile.maxDialogsToShow", 0, 50, Debug.debugBuild ? 0 : 3);
    /**
     * Caps the number of sendException calls that may go ahead; every later call is refused. The
     * last argument depends on maxDialogsToShow: 3 gives max(2, 4) = 4, and 0 gives max(2, 1) = 2.
     */
    private static final int maxBugZipFiles = SystemProperties.getInt("bugFile.maxBugZipFileCount", 1, 50, Math.max(2, maxDialogsToShow + 1));

    /**
     * Random per process and written as hex in the run= header line, so that reports from one run
     * can be grouped together.
     */
    private static final long runId = new Random().nextLong();
    /**
     * Shared by the bug zip names, the time= report line and cleanupOldFiles; the zip names must
     * stay parseable by this pattern or old zips are never removed.
     */
    private static final DateFormat timestampFormat = DateUtils.wrapFormat(new SimpleDateFormat("yyyyMMddHHmmss"));
    /**
     * Fixed to English symbols so uptime always uses a dot as the decimal separator.
     */
    private static final DecimalFormat uptimeFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));

    /**
     * Stays null until setReportingPolicy is called, and while it is null sendException and
     * sendReport send nothing.
     */
    private static ToggleOption reportingPolicy;
    private static boolean debugging = Debug.updateCheckSelf;
    private static BugFileReporter instance;
    private static ExceptionMessageExtractor stackTraceFormatter = ExceptionMessageExtractor.DEFAULT;
    private static AdditionalFieldsProvider extraFields = AdditionalFieldsProvider.EMPTY;

    public static String getRunId() {
        return Long.toHexString(runId);
    }

    public static void setReportingPolicy(@NotNull ToggleOption toggleOption) {
        reportingPolicy = toggleOption;
    }

    @SneakyThrows
    public static void install(
      @NotNull Path logFile,
      @NotNull LoggerFactory loggerFactory,
      @NotNull ExceptionMessageExtractor stackTraceFormatter,
      @NotNull AdditionalFieldsProvider extraFields) {
        // logFile is the directory that receives the temporary log; toRealPath fixes the path that
        // cleanupOldFiles later compares against.
        logFile = createLogFile(logFile).toRealPath();
        BugFileReporter.instance = new BugFileReporter(logFile);
        BugFileReporter.stackTraceFormatter = stackTraceFormatter;
        BugFileReporter.extraFields = extraFields;
        // Hands Log2 a Wrapper built from the given factory and this instance, which is how
        // ordinary log output reaches the bug log.
        Log2.setFactory(new Wrapper(loggerFactory, instance));
    }

    /**
     * Clears leftovers from earlier runs in the directory: the current log is skipped, other runs'
     * temporary logs are deleted, and bug zips are deleted once their name stamp is more than
     * 864000000 ms in the past.
     */
    public static void cleanupOldFiles(@NotNull Path logFile) {
        List<Path> list = EncodingWriters.listFiles(logFile);
        for (Path path : list) {
            if (instance.logFile.equals(path)) {
                continue;
            }
            String name = PathUtils.getFileNameString(path);
            if (name.startsWith("~current-log.") && name.endsWith(".tmp")) {
                PathUtils.deleteFile(path);
            } else if (name.startsWith("bug-") && name.endsWith(".zip")) {
                // For "bug-" plus 14 digits plus ".zip", removing the prefix and suffix leaves the
                // 14 digits for timestampFormat; a name that does not parse throws ParseException,
                // and that zip is kept.
                name = name.substring("bug-".length());
                name = name.substring(0, name.length() - ".zip".length());
                try {
                    long createDate = timestampFormat.parse(name).getTime();
                    if (createDate < System.currentTimeMillis() - 864000000L) {
                        PathUtils.deleteFile(path);
                    }
                } catch (ParseException e) {
                    // Ignore
                }
            }
        }
    }

    public static void setTarget(@Nullable BugReportConfig target) {
        instance.target = target;
    }

    public static void setDebugging(boolean debugging) {
        BugFileReporter.debugging = debugging;
    }

    @NotNull
    public static BugFileReporter getInstance() {
        return instance;
    }

    // When the target filters stack traces, elements of classes from foreign class loaders
    // are written as <unknown>.
    public static Pair2 writeStackTrace(Throwable e, @NotNull Writer writer, @Nullable BugReportConfig target) throws IOException {
        // Only the first class that cannot be resolved is kept; the caller logs it.
        ClassNotFoundException firstClassNotFound = null;
        StringBuilder traceIdBuilder = new StringBuilder();
        // Follows at most 10 throwables down the cause chain, so a chain that loops still ends.
        for (int i = 0; e != null && i < 10; e = e.getCause(), i++) {
            // The builder is reset for each throwable, so the returned trace id covers only the
            // frames of the last throwable written, joined by NUL separators.
            traceIdBuilder.setLength(0);
            writer.write((i > 0 ? "Caused by: " : "") + e.getClass().getName());
            String exceptionMessage = stackTraceFormatter.extractMessage(e);
            if (exceptionMessage != null) {
                writer.append(": ").append(exceptionMessage);
            }
            writer.write("\n");
            ClassLoader classLoader = BugFileReporter.class.getClassLoader();
            List<StackTraceElement> stackTraceElements = new ArrayList<>(Arrays.asList(e.getStackTrace()));
            // From a deep recursion only the last 512 frames are kept, the outermost calls, so the
            // entry point into the recursion stays visible.
            if (e instanceof StackOverflowError && stackTraceElements.size() > 512) {
                stackTraceElements = stackTraceElements.subList(stackTraceElements.size() - 512, stackTraceElements.size());
            }
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                String displayText = stackTraceElement.toString();
                if (target != null && target.isStackTraceFiltered()) {
                    final String className = stackTraceElement.getClassName();
                    try {
                        final ClassLoader otherClassLoader = Class.forName(className).getClassLoader();
                        if (otherClassLoader == null || otherClassLoader == classLoader) {
                            // Class is loaded by bootstrap or our ClassLoader, OK.
                        } else {
                            displayText = "<unknown>";
                        }
                    } catch (ClassNotFoundException ex) {
                        if (firstClassNotFound == null) {
                            firstClassNotFound = ex;
                        }
                        displayText = "<unknown>";
                    }
                }
                writer.write("\tat " + displayText + "\n");
                traceIdBuilder.append(displayText);
                traceIdBuilder.append("\0");
            }
        }
        return new Pair2(traceIdBuilder.toString(), firstClassNotFound);
    }

    // ----- per-instance section -----

    private final Set<String> sentTraces = new HashSet<>();
    private final Path logFile;

    @Nullable
    private BugReportConfig target;
    private PrintWriter logWriter;
    @Nullable
    private ErrorDialog activeDialog;
    private int exceptionCount;
    private int dialogCount;
    private boolean outOfMemoryReported;

    // Life cycle

    private BugFileReporter(Path logFile) throws IOException {
        this.logFile = logFile;
        // The same writer field is replaced in createBugFile. The shutdown hook reads the field
        // when it runs, so it closes whichever writer is current.
        logWriter = new PrintWriter(PathUtils.openWriter(logFile));

        ShutdownHooks.addHook("Bug file " + logFile, () -> {
            final Logger logger = Log2.getLogger("q.bugfile");
            try {
                logWriter.close();
                PathUtils.deleteFile(logFile);
                logger.info("Deleted " + logFile);
            } catch (Exception e) {
                logger.error("failed to delete bug file " + logFile, e);
            }
        });
    }

    @Override
    public Logger getLogger(String s) {
        // The instance acts as its own single logger, whatever name is asked for.
        return this;
    }

    @Override
    public boolean isEnabled() {
        // Reports itself as disabled, although info, warn, error and fatal still write their
        // messages to the log file.
        return false;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    /**
     * Trace and debug output is not kept in the bug log.
     */
    @Override
    public void trace(Object o) {
        // Ignore
    }

    @Override
    public void trace(Object o, Throwable throwable) {
        // Ignore
    }

    @Override
    public void trace(LogMessage logMessage) {
        // Ignore
    }

    @Override
    public void debug(Object o) {
        // Ignore
    }

    @Override
    public void debug(Object o, Throwable throwable) {
        // Ignore
    }

    @Override
    public void debug(LogMessage logMessage) {
        // Ignore
    }

    @Override
    public void info(Object o) {
        logLine(String.valueOf(o));
    }

    @Override
    public void info(Object o, Throwable throwable) {
        logLine(String.valueOf(o));
        logException(throwable);
    }

    @Override
    public void warn(Object o) {
        logLine(String.valueOf(o));
    }

    @Override
    public void warn(Object o, Throwable throwable) {
        logLine(String.valueOf(o));
        logException(throwable);
    }

    @Override
    public void error(Object o) {
        logLine(String.valueOf(o));
    }

    @Override
    public void error(Object o, Throwable throwable) {
        logLine(String.valueOf(o));
        logException(throwable);
    }

    @Override
    public void fatal(Object o) {
        logLine(String.valueOf(o));
    }

    @Override
    public void fatal(Object o, Throwable throwable) {
        logLine(String.valueOf(o));
        logException(throwable);
    }

    public Path getLogFile() {
        return logFile;
    }

    public void showDialog(
      Throwable e,
      String supportAddress,
      InstanceFactory instanceFactory,
      ShellProvider shellProvider) {
        // Runs on the calling thread; a null result means sendException refused this exception,
        // and then no dialog appears.
        final Path bugFile = createBugFile(e, supportAddress, shellProvider);
        if (bugFile == null) {
            return;
        }
        SwtThreads.asyncExec(() -> {
            // While a dialog is open no second one is created; the open dialog only gets its
            // ignore flag cleared.
            if (activeDialog != null) {
                activeDialog.clearIgnoreFlag();
                return;
            }
            dialogCount++;
            final ErrorDialog errorDialog = instanceFactory.createInstance(
              bugFile, maxDialogsToShow == 0 || dialogCount <= maxDialogsToShow, shellProvider);
            activeDialog = errorDialog;
            // Clearing activeDialog on the result lets the next exception open a new dialog.
            errorDialog.setCallback(result -> activeDialog = null);
        });
    }

    public void reportSilently(@NotNull Throwable e) {
        sendException("SILENT\n", e);
    }

    /**
     * Returns false when the exception must not produce a bug file: the call limit is passed, an
     * out-of-memory error was already reported, or the same trace was already sent. It returns
     * true when reporting is off or the trace text could not be built, so that a bug file is still
     * made.
     */
    public boolean sendException(
      @Nullable String comment,
      Throwable e) {
        final Logger logger = logger();
        int exceptionCount;
        synchronized (this) {
            // Every call is counted, including ones that are later skipped, so the limit counts
            // attempts.
            this.exceptionCount++;
            exceptionCount = this.exceptionCount;
        }
        if (exceptionCount > maxBugZipFiles) {
            logger.fatal("Too many exceptions, not sending any more.");
            return false;
        }
        // Sending requires a target, a selected policy and a release build; otherwise the caller
        // still goes on with its local bug file.
        if (target == null || reportingPolicy == null || !reportingPolicy.isSelected() || !Debug.isRelease()) {
            return true;
        }
        logger.trace(() -> "Sending " + e.getClass());
        synchronized (this) {
            // The first OutOfMemoryError goes through and sets the flag, and from then on every
            // exception is refused.
            if (outOfMemoryReported) {
                return false;
            }
            if (e instanceof OutOfMemoryError) {
                outOfMemoryReported = true;
            }
        }
        final StringWriter stringWriter = new StringWriter();
        final String traceId;
        try {
            if (comment != null) {
                stringWriter.write(comment);
            }
            traceId = (String) writeStackTrace(e, stringWriter, target).first;
        } catch (IOException ex) {
            logLine("FAILED TO SEND STACK TRACE.");
            logger.error(ex.getMessage(), ex);
            return true;
        }
        synchronized (this) {
            if (!sentTraces.add(traceId)) {
                logger.warn("Ignoring already sent stack trace.");
                return false;
            }
        }
        // Goes to the bug URL, because crashFile is null.
        sendReport(stringWriter.toString(), exceptionCount, null, -1, null);
        return true;
    }

    public void sendReport(
      String text,
      int exceptionCount,
      @Nullable String crashFile,
      long crashFileSize,
      @Nullable String problems) {
        sendReport(text, exceptionCount, crashFile, crashFileSize, problems, () -> {});
    }

    public void sendReport(
      String text,
      int exceptionCount,
      @Nullable String crashFile,
      long crashFileSize,
      @Nullable String problems,
      @NotNull Runnable callback) {
        // This check leaves out the release-build test in sendException, so direct callers can
        // send from any build.
        if (target == null || reportingPolicy == null || !reportingPolicy.isSelected()) {
            return;
        }
        // Read before the hand-off, since inside the executor the current thread would be the
        // executor's own thread.
        final String threadName = threadName(Thread.currentThread());
        // Posting runs on the target's executor, so the caller does not wait for the network;
        // failures are only logged.
        target.getExecutor().execute(() -> {
            final Logger logger = logger();
            try {
                final String urlString;
                if (crashFile != null) {
                    urlString = target.getCrashUrl();
                } else {
                    urlString = target.getBugUrl();
                }
                final URL requestPage = new URL(urlString);
                final HttpURLConnection con = openConnection(requestPage, logger);
                con.setConnectTimeout(10_000);
                con.setReadTimeout(10_000);
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.connect();

                try (OutputStream out = con.getOutputStream()) {
                    final PrintWriter printWriter = new PrintWriter(
                      new OutputStreamWriter(out, StandardCharsets.UTF_8));
                    try {
                        printWriter.println(TextWrapper.wrap(
                          "This crash footprint has been created automatically and will be sent to "
                            + requestPage + " for the purposes of quality assurance for "
                            + UserIdentity.getEmail()
                            + ". This footprint does not contain any sensitive information nor any information from your repositories.", 75));
                        printWriter.println("");
                        printWriter.println("HEADER");
                        writeHeader(printWriter);
                        printWriter.println("time=" + timestampFormat.format(new Date()));
                        if (crashFile != null) {
                            printWriter.println("crashfile=" + crashFile);
                            printWriter.println("crashfileSize=" + crashFileSize);
                        }
                        if (problems != null) {
                            printWriter.println("problems=" + problems);
                        }
                        // Uptime in hours with two decimals: 5,400,000 ms / 3,600,000 = 1.50.
                        printWriter.println("uptime=" + uptimeFormat.format(ManagementFactory.getRuntimeMXBean().getUptime() / 3_600_000d));
                        printWriter.println("thread=" + threadName);
                        printWriter.println("exceptionCount=" + exceptionCount);
                        printWriter.println("");
                        if (crashFile != null) {
                            printWriter.println("CRASHTRACE");
                        } else {
                            printWriter.println("STACKTRACE");
                        }
                    } finally {
                        // The writer must be flushed before the raw text bytes go onto the same
                        // stream, or the text would come before the header.
                        printWriter.flush();
                    }
                    out.write(text.getBytes(StandardCharsets.UTF_8));
                    out.flush();

                    final InputStream responseStream = EncodingWriters.getInputStream(con);
                    // Reading one byte of the response finishes the exchange before the callback
                    // runs; the callback runs only on success.
                    responseStream.read();
                    callback.run();
                }
            } catch (Throwable ex) {
                logLine("FAILED TO SEND STACK TRACE.");
                logger.error(ex.getMessage(), ex);
            }
        });
    }

    @Nullable
    public String sendZipReport(@NotNull String url, @Nullable String email, @Nullable String comment, @NotNull IoConsumer<ZipOutputStream> writeToZip) {
        final Logger logger = Log2.getLogger("q.bugfile");
        try {
            final URL requestPage = new URL(url);
            final HttpURLConnection con = openConnection(requestPage, logger);
            con.setConnectTimeout(10_000);
            con.setReadTimeout(10_000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");

            if (con instanceof HttpsURLConnection) {
                final HttpsURLConnection httpsCon = (HttpsURLConnection) con;
                // Set up on the HTTPS connection before connect, while the connection can still be
                // configured.
                final TlsVersionSocketConfigurer socketFactory = new TlsVersionSocketConfigurer(this);
                socketFactory.install(httpsCon);
            }

            con.connect();

            // header.txt is always the first entry, and writeToZip adds the rest; closing the
            // stream ends the zip before the response is read.
            try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(con.getOutputStream(), 32768))) {
                zos.putNextEntry(new ZipEntry("header.txt"));
                PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(zos, StandardCharsets.UTF_8));
                writeHeader(printWriter);
                printWriter.println("email=" + TextUtil.nullToEmpty(email));
                printWriter.flush();
                if (comment != null) {
                    printWriter.println("COMMENT");
                    printWriter.println(comment);
                }
                printWriter.flush();
                zos.closeEntry();

                writeToZip.accept(zos);
            }
            EncodingWriters.getInputStream(con).read();
            return null;
        } catch (Throwable ex) {
            logger.error(ex.getMessage(), ex);
            return TextUtil.nullToEmpty(ex.getLocalizedMessage());
        }
    }

    private void writeHeader(PrintWriter printWriter) {
        // Writes nothing without a target, and in that case sendZipReport's header.txt holds only
        // the email line, plus the comment if one was given.
        if (target == null) {
            return;
        }
        printWriter.println("debugging=" + debugging);
        printWriter.println("version=" + target.getProductInfo().getProductName());
        printWriter.println("build=" + target.getProductInfo().getBuildNumber());
        final String licenseName = target.getProductInfo().getLicenseName();
        printWriter.println("buildid=" + (licenseName != null ? licenseName : ""));
        printWriter.println("run=" + getRunId());
        printWriter.println("machine=" + reportingPolicy.defaultXmlName());
        printWriter.println("os=" + SystemProperties.osName);
        printWriter.println("osv=" + SystemProperties.osVersion);
        printWriter.println("osarch=" + System.getProperty("os.arch"));
        printWriter.println("java=" + JavaVersion.getVersion() + " (" + SystemProperties.getSystemProperty("java.vm.name") + ")");
        // In MiB: 4,294,967,296 bytes / 1024 / 1024 = 4096.
        printWriter.println("maxmem=" + Runtime.getRuntime().maxMemory() / 1024 / 1024);
        printWriter.println("swtVersion=" + SwtThreads.getSwtVersion());
        // Extra fields come after the fixed keys, one key=value line each.
        for (Pair<String, String> pair : extraFields.getAdditionalFields()) {
            printWriter.println(pair.first + "=" + pair.second);
        }
    }

    // ----- helper section -----

    private synchronized void logLine(String line) {
        logWriter.println(formatLogLine(line));
        logWriter.flush();
    }

    private synchronized void logException(Throwable e) {
        logWriter.println(formatLogLine(e.getMessage()));
        e.printStackTrace(logWriter);
        logWriter.flush();
    }

    @Nullable
    private Path createBugFile(@NotNull Throwable e, String supportAddress, ShellProvider shellProvider) {
        // Taken before sendException and recorded in the log as the exception time.
        final String timestamp = currentTimeStamp();
        if (!sendException(null, e)) {
            return null;
        }
        // The name comes from timestampFormat, so it matches the pattern that cleanupOldFiles
        // parses.
        final Path zipLogFile = PathUtils.resolveSiblingChecked(logFile, "bug-" + timestampFormat.format(new Date()) + ".zip");
        try {
            // The stack trace, the copy and the reopening all happen under one lock, so no logLine
            // call can write to a closed writer.
            synchronized (this) {
                logWriter.println("Exception time: " + timestamp);
                logWriter.println("-- BEGIN STACKTRACE --");
                ClassNotFoundException cnf = null;
                try {
                    cnf = (ClassNotFoundException) writeStackTrace(e, logWriter, target).second;
                } catch (IOException ie) {
                    logWriter.println("<failure>");
                }
                logWriter.println("-- END STACKTRACE --");
                if (cnf != null) {
                    final Logger qbugfile = Log2.getLogger("q.bugfile");
                    qbugfile.error(cnf.getMessage(), cnf);
                }

                // Close while the log file is copied into the zip, reopen for appending afterwards
                logWriter.close();
                try (ZipOutputStream zipOut = new ZipOutputStream(Files.newOutputStream(zipLogFile))) {
                    final ZipEntry zipEntry = new ZipEntry("bug.txt");
                    zipOut.putNextEntry(zipEntry);
                    try (InputStream in = Files.newInputStream(logFile)) {
                        EncodingWriters.copy(in, zipOut);
                    }
                } finally {
                    // Reopened in append mode within finally, so logging goes on and earlier
                    // content is kept even if the zip copy fails.
                    logWriter = new PrintWriter(Files.newBufferedWriter(logFile, StandardCharsets.UTF_8, StandardOpenOption.APPEND));
                }
            }
        } catch (IOException error) {
            error.printStackTrace();
            logger().error(error.getMessage(), error);

            final StringBuilder header = new StringBuilder();
            header.append("Could not copy file\n");
            header.append(logFile);
            header.append("\n");
            header.append(" to \n");
            header.append(zipLogFile);
            header.append(".");

            final StringBuilder content = new StringBuilder();
            content.append("This file contains important information on an internal error.\n");
            content.append("Please report this problem to ");
            content.append(supportAddress);
            content.append(" and send the file\n");
            content.append(logFile);
            content.append("\nas attachment.");

            SyncDialogs.runSyncWithOptions(
              "qBugFileFreezeFailure",
              "Internal Error",
              header.toString(),
              content.toString(),
              false,
              shellProvider);
        }
        return zipLogFile;
    }

    @NotNull
    private String currentTimeStamp() {
        // A readable form for the log, built new on each call; it is separate from the compact
        // pattern used in file names.
        @NotNull final String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return timestamp;
    }

    private String formatLogLine(String line) {
        final StringBuilder sb = new StringBuilder();
        // Each line starts with the elapsed time from Log2, then the thread, then the text.
        DateUtils.appendDuration(Log2.elapsedMillis(), false, sb);
        sb.append(" ");
        sb.append(Thread.currentThread());
        sb.append(" ");
        sb.append(line);
        return sb.toString();
    }

    private static HttpURLConnection openConnection(URL requestPage, Logger logger) throws IOException {
        HttpURLConnection con = null;
        final List<Proxy> proxies = new ArrayList<>();
        try {
            proxies.addAll(ProxySelector.getDefault().select(requestPage.toURI()));
        } catch (URISyntaxException e) {
            logger.error(e.getMessage(), e);
        }
        // Opens a connection for each proxy that is not null and keeps the last one that opened;
        // if none did, or the selector gave none, a direct connection is used.
        for (Proxy proxy : proxies) {
            if (proxy == null) {
                continue;
            }
            try {
                con = (HttpURLConnection) requestPage.openConnection(proxy);
            } catch (IOException e) {
                logger.warn(e.getMessage());
            }
        }
        if (con == null) {
            con = (HttpURLConnection) requestPage.openConnection();
        }
        return con;
    }

    @NotNull
    private static Path createLogFile(@NotNull Path logFile) throws IOException {
        int i = 0;
        // The name holds the current milliseconds, so after a clash a 10 ms sleep gives a new
        // name; after 100 clashes the program exits. Other IOExceptions reach the caller.
        while (i < 100) {
            final Path path = logFile.resolve("~current-log." + System.currentTimeMillis() + ".tmp");
            try {
                return Files.createFile(path);
            } catch (FileAlreadyExistsException e) {
                ThreadUtil.sleepMillis(10L);
                i++;
            }
        }
        ShutdownHooks.exit();
        throw new BugException();
    }

    private static Logger logger() {
        return Log2.getLogger("q.bugfile");
    }

    private static String threadName(@NotNull Thread thread) {
        // Gives "swt" for the SWT thread and the thread's class name otherwise, not the thread's
        // own name.
        return SwtThreads.isSwtThread(thread) ? "swt" : thread.getClass().getName();
    }

}
