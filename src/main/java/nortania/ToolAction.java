/*
 * Menu action that launches a configured external tool for the current panel selection. The
 * constructor reads which placeholder types the tool's command uses, and isApplicable turns them
 * into rules on the selected entry. execute fills those placeholders with paths, builds the
 * argument list, resolves the working directory and starts the process on the executor. A failure
 * to parse the command, resolve the working directory or launch the process is logged, shown in a
 * dialog, and ends that run.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;

import com.miratra.io.EncodingWriters;
import com.miratra.io.PathUtils;
import com.miratra.io.ProcessRunner;
import com.miratra.io.StreamException;

import org.jetbrains.annotations.NotNull;

public final class ToolAction extends FilteredTaskBase {
  
  private final static Logger LOG = Log2.getLogger( "tool" );

  /**
   * The four placeholder types a command may use; execute calls each value's putInto to store a
   * path under that type's key.
   */
  public final static LabeledValue FILE = new LabeledValue( "file", "File" );
  private final static LabeledValue DIR = new LabeledValue( "dir", "Directory" );
  public final static LabeledValue FILE_OR_DIR = new LabeledValue( "fileOrDir", "File or Directory" );
  public final static LabeledValue CURRENT_DIR = new LabeledValue( "currentDir", "Current Directory" );
  public final static List ALL_TYPES = Collections.unmodifiableList( Arrays.asList( FILE, DIR, FILE_OR_DIR, CURRENT_DIR ) );

  private final ExternalTool tool;
  private final Executor executor;
  private final ShellProvider context;
  private final Set typeKeys;
  private final boolean acceptsFiles;
  
  /**
   * @param context for error reporting
   */
  public ToolAction( ExternalTool tool, @NotNull ActionContext actionContext, Executor executor, ShellProvider context ) {
    super( actionContext );
    this.tool = tool;
    this.executor = executor;
    this.context = context;
    // Placeholder names used by the command; isApplicable tests them against each type's label.
    this.typeKeys = tool.getCommand().getVariables();

    // True when the command uses the file or the file-or-directory placeholder, as reported by
    // acceptsFiles.
    boolean acceptsFiles = false;
    for( String typeKey : (Set<String>)typeKeys ) {
      if( FILE.getLabel().equals( typeKey ) 
       || FILE_OR_DIR.getLabel().equals( typeKey ) ) 
      {
        acceptsFiles = true;
        break;
      }
    }
    this.acceptsFiles = acceptsFiles;
    
    setText( tool.getName() );
    init();
  }

  @Override
  protected boolean acceptsEntry( @NotNull ActionContext actionContext ) {
    if( !super.acceptsEntry( actionContext ) ) {
      return false;
    }
    return isApplicable( actionContext );
  }
  
  @Override
  protected void execute( @NotNull Object target ) {
    ActionContext actionContext = (ActionContext) target;
    PathFileSystem fileSystem = actionContext.getFileSystem();
    ExternalCommand command = tool.getCommand();
    FileEntry entry = actionContext.getEntry();
    // Paths are taken from the selection now, before the work moves to the executor; with no file
    // system both are null.
    final Path contextDir = fileSystem != null ? fileSystem.getDirectory() : null;
    final Path file = fileSystem != null && entry != null 
      ? fileSystem.resolveChild( entry ) 
      : null;
    final String workingDirectory = tool.getWorkingDirectory();
    executor.execute( () -> {
      // For a file /p/a.txt, the file and file-or-directory values are /p/a.txt, and the directory
      // and current-directory values are /p. For a directory /p/sub, the file value is left out
      // and the directory value is /p/sub. Without an entry all three directory types get the
      // panel directory, and without a file system the map stays empty.
      HashMap macroContext = new HashMap();
      if( file != null ) {
        if( entry.isDirectory() ) {
          DIR.putInto( file.toString(), macroContext );
          FILE_OR_DIR.putInto( file.toString(), macroContext );
        } else {
          FILE.putInto( file.toString(), macroContext );
          DIR.putInto( contextDir.toString(), macroContext );
          FILE_OR_DIR.putInto( file.toString(), macroContext );
        }
        CURRENT_DIR.putInto( contextDir.toString(), macroContext );
      } else if( contextDir != null ) {
        DIR.putInto( contextDir.toString(), macroContext );
        FILE_OR_DIR.putInto( contextDir.toString(), macroContext );
        CURRENT_DIR.putInto( contextDir.toString(), macroContext );
      }
      Function parseCallback = CollectionUtils.toFunction( macroContext );
      List args;
      // Arguments are built by looking placeholders up in the map; an IOException from that is
      // reported as a parse failure naming the command and its parameters.
      try {
        args = Arrays.asList( command.buildArgs( parseCallback ) );
      } catch( IOException ie ) {
        String cmdString = command.getCommand();
        String params = command.getParameters();
        LOG.error( "Failed to parse tool command line:\n"
                 + "command: " + cmdString + "\n"
                 + "parameters: " + params, ie );
        SyncDialogs.runSyncTask( null, 
                            "Tool " + getName(), 
                            "Failed to parse the command for the tool.", 
                            "The command\n\n" + cmdString + "\n" + params + "\n\ncould not be parsed. Details: " + ie.getMessage(), 
                            false, 
                            context,
                            new UiComponentType[0] );
        return;
      }
      Path workingDir = null;
      // A configured working directory that cannot be turned into a path ends the run; when none
      // is configured, the panel directory is used, and it may be null.
      if( workingDirectory != null ) {
        workingDir = PathUtils.toPathOrNull( workingDirectory );
        if( workingDir == null ) {
          String cmdString = command.getCommand();
          String params = command.getParameters();
          LOG.error( "Invalid working directory:\n"
                   + "command: " + cmdString + "\n"
                   + "parameters: " + params + "\n"
                   + "working directory: " + workingDirectory );
          SyncDialogs.runSyncTask( null, 
                              "Tool " + getName(), 
                              "Failed to parse the working directory for the tool.", 
                              "The command\n\n" + cmdString + "\n" + params 
                              + "\n\ncontains the invalid working directory: \n\n" + workingDirectory, 
                              false,
                              context,
                              new UiComponentType[0] );
          return;
        }
      }
      if( workingDir == null ) {
        workingDir = contextDir;
      }
      // The joined command line is used only for the log and the error message; the process
      // receives the argument list itself.
      String cmd = EncodingWriters.toCommandLine( args );
      try {
        LOG.info( "Tool: " + cmd );
        ProcessRunner process = new ProcessRunner( args, executor );
        process.setWorkingDir( workingDir );
        process.execute();
      } catch( StreamException se ) {
        LOG.error( "Failed to reveal", se );
        SyncDialogs.runSyncTask( null, 
                            "Tool " + getName(), 
                            "Failed to launch the tool.", 
                            "The command\n\n" + cmd + "\n\nfailed to execute. Details: " + se.getMessage(),
                            false,
                            context,
                            new UiComponentType[0] );
      }
    } );
  }
  
  public boolean acceptsFiles() {
    return acceptsFiles;
  }

  /**
   * Evaluates the applicability rules against the action's current target context.
   */
  public boolean isEnabledForSelection() {
    return isApplicable( (ActionContext) getTarget() );
  }

  /**
   * Each placeholder type the command uses adds a rule, and any failing rule disables the action.
   * Files need a non-directory entry whose name matches the tool's file pattern, directories
   * reject a file entry, and file-or-directory allows at most one selected item. With none of the
   * four types, this returns true; otherwise a file system is required.
   */
  private boolean isApplicable( @NotNull ActionContext actionContext ) {
    PathFileSystem fileSystem = actionContext.getFileSystem();
    FileEntry entry = actionContext.getEntry();
    boolean enabled = false;
    if( typeKeys.contains( FILE.getLabel() ) ) {
      if( entry == null || entry.isDirectory() ) {
        return false;
      }
      String filePattern = tool.getFilePattern();
      String fileName = entry.getName();
      // On Windows the pattern and the name are both lower-cased, so a difference only in case
      // still matches there.
      if( Platform2.isWindows() ) {
        filePattern = filePattern.toLowerCase( Locale.ROOT );
        fileName = fileName.toLowerCase( Locale.ROOT );
      }
      if( !GlobPredicate.parseList( filePattern ).test( fileName ) ) {
        return false;
      }
      enabled = true;
    }
    if( typeKeys.contains( DIR.getLabel() ) ) {
      if( entry != null && !entry.isDirectory() ) {
        return false;
      }
      enabled = true;
    }
    if( typeKeys.contains( FILE_OR_DIR.getLabel() ) ) {
      if( actionContext.getCount() > 1 ) {
        return false;
      }
      enabled = true;
    }
    if( typeKeys.contains( CURRENT_DIR.getLabel() ) ) {
      enabled = true;
    }
    return !enabled || fileSystem != null;
  }
  
}
