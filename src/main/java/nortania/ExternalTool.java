/*
 * Holds one external tool: an id, a display name, a file name pattern, a command with parameters
 * and an optional working directory. The full constructor and update both recompute whether the
 * command's variables let the tool be chosen by file name. getApplicablePattern exposes the
 * pattern only in that case and returns an empty string otherwise.
 */
package nortania;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.PathUtils;

public final class ExternalTool {
  /**
   * Can be null until an id is assigned, but getToolId rejects a null id.
   */
  @Nullable
  ResourceKey toolId;
  private String name;
  String filePattern;
  ExternalCommand command;
  @Nullable
  private String workingDirectory;
  private boolean acceptsFilesAndDirs;

  public ExternalTool() {
  }

  ExternalTool( @Nullable ResourceKey toolId,
    String name,
    String filePattern,
    String command,
    String parameters,
    @Nullable String workingDirectory )
  {
    this.toolId = toolId;
    this.name = name;
    this.filePattern = filePattern;
    this.command = new ExternalCommand( command, parameters );
    this.workingDirectory = workingDirectory;
    updateAcceptsFilesAndDirs();
  }

  @NotNull
  public ResourceKey getToolId() {
    return Check.requireNonNull( toolId );
  }

  public String getName() {
    return name;
  }

  public String getFilePattern() {
    return filePattern;
  }

  public String getApplicablePattern() {
    return acceptsFilesAndDirs ? filePattern : "";
  }

  public ExternalCommand getCommand() {
    return command;
  }

  @Nullable
  public String getWorkingDirectory() {
    return workingDirectory;
  }

  public void update( String name,
    String filePattern,
    ExternalCommand command,
    @Nullable Path workingDirectory )
  {
    this.name = name;
    this.filePattern = filePattern;
    this.command = command;
    this.workingDirectory
      = workingDirectory != null ? PathUtils.getAbsolutePathString( workingDirectory ) : null;
    updateAcceptsFilesAndDirs();
  }

  /**
   * The flag ends up true only when every variable is the FILE or CURRENT_DIR label and at least
   * one of them is FILE. For example, {FILE, CURRENT_DIR} gives true, {CURRENT_DIR} alone gives
   * false, and any other label gives false whatever else is present.
   */
  private void updateAcceptsFilesAndDirs() {
    String file = ToolAction.FILE.getLabel();
    String currentDir = ToolAction.CURRENT_DIR.getLabel();
    Set<String> variables = command.getVariables();
    acceptsFilesAndDirs = false;
    for( String variable : variables ) {
      if( file.equals( variable ) ) {
        acceptsFilesAndDirs = true;
      } else if( !currentDir.equals( variable ) ) {
        acceptsFilesAndDirs = false;
        break;
      }
    }
  }


}
