/*
 * Manages the external tools, the editor registry and the 7-Zip executable path, all stored in one
 * PropertyNode. The constructor resolves and persists the 7-Zip path, builds the EditorRegistry
 * from the edit list and loads the tools list, giving random ids to entries that have none.
 * findToolForFileName returns the command of the first loaded tool whose applicable pattern
 * matches a file name. saveTools replaces both the in-memory list and the stored list.
 * addDefaultTools builds the default tools for macOS, Windows or other systems and can collect an
 * icon shortcut for each tool id.
 */
package nortania;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.PathMapper;
import com.miratra.io.PathUtils;
import com.miratra.io.TildePathMapper;
import com.miratra.sc.application.InstallationPaths;

public class ExternalTools {

  private static final Logger log = Log2.getLogger( "settings.tools" );

  /**
   * Supplies the random numbers used by newToolId.
   */
  private static final Random random = new SecureRandom();
  private static final String LABEL_7ZIP_EXECUTABLE = "7zipExecutable";
  private static final LabeledValue installDirSetting
    = new LabeledValue( "installDir", "Installation directory" );

  /**
   * Filled by the constructor and afterwards replaced only through saveTools; getTools returns a
   * read-only view of it.
   */
  private final List<ExternalTool> tools;
  private final PropertyNode config;
  private final EditorRegistry editors;
  /**
   * Never null after construction, because the constructor always ends with a stored path, a found
   * path or a bare executable name.
   */
  private Path sevenZipPath;

  /**
   * Fills tools with the platform defaults and discards their icon shortcuts.
   */
  public static void collectTools(
    InstallationPaths installationPaths,
    List<ExternalTool> tools )
  {
    addDefaultTools( installationPaths, tools, new HashMap<>() );
  }

  /**
   * Returns a mapper with two prefixes: the escaped installDir label for the installation
   * directory and ~ for the user's home directory.
   */
  public static PathMapper buildSettings( @NotNull final InstallationPaths installPaths ) {
    TildePathMapper pathMapper = new TildePathMapper();
    pathMapper.addMapping( installDirSetting.getEscapedLabel(), installPaths.getInstallationDir() );
    pathMapper.addMapping( "~", Paths.get( SystemProperties.userHome ) );
    return pathMapper;
  }

  ExternalTools(
    @NotNull PropertyNode config,
    InstallationPaths installationPaths )
  {
    this.tools = new ArrayList<>();
    this.config = config;
    // These three keys are removed from the settings on every construction, before anything else
    // is read.
    config.remove( "open" );
    config.remove( "reveal" );
    config.remove( "terminal" );
    // A stored 7-Zip path takes precedence. Otherwise a default is searched for and written back,
    // so later constructions read it straight from the settings.
    Path sevenZipPath = SettingsHelper.getPath( LABEL_7ZIP_EXECUTABLE, config );
    if( sevenZipPath == null ) {
      if( Platform2.isWindows() ) {
        // On Windows the order is the copy inside the installation directory, then a 7-Zip Path
        // recorded in the registry, then the bare name 7z.exe.
        sevenZipPath = installationPaths.getInstallationDir().resolve( "bin/7z/7z.exe" );
        if( !Files.isRegularFile( sevenZipPath ) ) {
          sevenZipPath = findExecutableInRegistry( sevenZipPath.getFileName().toString() );
        }
        if( sevenZipPath == null ) {
          sevenZipPath = Paths.get( "7z.exe" );
        }
      } else {
        // On other systems /usr/bin/7z is used if it is a regular file, and the bare name 7z
        // otherwise.
        sevenZipPath = Paths.get( "/usr/bin/7z" );
        if( !Files.isRegularFile( sevenZipPath ) ) {
          sevenZipPath = Paths.get( "7z" );
        }
      }
      SettingsHelper.setPath( LABEL_7ZIP_EXECUTABLE, sevenZipPath, config );
    }
    this.sevenZipPath = sevenZipPath;
    editors = new EditorRegistry( config.getOrCreateChildList( "edit" ) );
    // Loading runs in a write transaction because entries without an id get a newly generated one
    // written back to their node.
    config.runInWriteTransaction( () -> {
      config.getOrCreateChildList( "tools" ).forEachNode( itemNode -> {
        String id = itemNode.getString( "id", null );
        String name = itemNode.getString( "name", null );
        String fileNamePattern = Check.requireNonNull( itemNode.getString( "fileNamePattern", "*" ) );
        Path command = SettingsHelper.getPath( "command", itemNode );
        String parameters = Check.requireNonNull( itemNode.getString( "parameters", "" ) );
        String workingDirectory = itemNode.getString( "workingDirectory", null );
        // A missing pattern defaults to * and missing parameters to an empty string. Entries
        // without a name or a command are skipped.
        if( name != null && command != null ) {
          ResourceKey toolId;
          if( id != null ) {
            toolId = toToolId( id );
          } else {
            toolId = newToolId();
            itemNode.setString( "id", toIdSuffix( toolId ) );
          }
          tools.add( new ExternalTool( toolId, name, fileNamePattern, command.toString(), parameters, workingDirectory ) );
        }
      } );
      return null;
    } );
  }

  public Path getSevenZipPath() {
    return sevenZipPath;
  }

  /**
   * Skips the settings write when the new path equals the current one.
   */
  public void setSevenZipPath( @NotNull Path sevenZipPath ) {
    if( this.sevenZipPath.equals( sevenZipPath ) ) {
      return;
    }
    this.sevenZipPath = sevenZipPath;
    SettingsHelper.setPath( LABEL_7ZIP_EXECUTABLE, sevenZipPath, config );
  }

  public EditorRegistry getEditors() {
    return editors;
  }

  /**
   * Returns the command of the first tool in list order whose applicable pattern is non-empty and
   * matches fileName under GlobPredicate.parseList. Returns null if no tool matches. Tools whose
   * variables go beyond FILE and CURRENT_DIR have an empty applicable pattern and are skipped.
   */
  @Nullable
  public ExternalCommand findToolForFileName( String fileName ) {
    ExternalCommand result = null;
    for( ExternalTool tool : tools ) {
      String applicablePattern = tool.getApplicablePattern();
      if( !TextUtil.isNullOrEmpty( applicablePattern ) ) {
        Predicate globPredicate = GlobPredicate.parseList( applicablePattern );
        if( globPredicate.test( fileName ) ) {
          result = tool.getCommand();
          break;
        }
      }
    }
    return result;
  }

  public List<ExternalTool> getTools() {
    return Collections.unmodifiableList( tools );
  }

  /**
   * Replaces the in-memory tools, then rewrites the stored tools list inside one write
   * transaction. A tool without an id gets a new random id first, and that id is set on the tool
   * object itself, so later saves keep the same id.
   */
  public void saveTools( List<ExternalTool> newTools ) {
    CollectionUtils.replaceContents( tools, newTools );
    config.runInWriteTransaction( () -> {
      PropertyTree toolsConfig = config.getOrCreateChildList( "tools" );
      toolsConfig.writeParts( newTools, ( part, item ) -> {
        ExternalTool tool = ( ExternalTool )part;
        if( tool.toolId == null ) {
          tool.toolId = newToolId();
        }
        item.setString( "id", toIdSuffix( tool.toolId ) );
        item.setString( "name", tool.getName() );
        item.setString( "fileNamePattern", tool.getFilePattern() );
        ExternalCommand command = tool.getCommand();
        // The command must be non-null at this point. It is stored as a path, the same form the
        // constructor reads back.
        SettingsHelper.setPath( "command", Paths.get( Check.requireNonNull( command.getCommand() ) ), item );
        item.setString( "parameters", command.getParameters() );
        SettingsHelper
          .setPath(
            "workingDirectory",
            tool.getWorkingDirectory() != null ? Paths.get( tool.getWorkingDirectory() ) : null,
            item );
      } );
      return null;
    } );
  }

  /**
   * Replaces every saved tool with the platform defaults. Returns the icon shortcut of each added
   * default tool that has one, keyed by tool id.
   */
  @NotNull
  public Map<ResourceKey, Shortcut> collectToolsWithIcons( InstallationPaths installationPaths ) {
    List<ExternalTool> newTools = new ArrayList<>();
    Map<ResourceKey, Shortcut> shortcuts = new HashMap<>();
    addDefaultTools( installationPaths, newTools, shortcuts );
    saveTools( newTools );
    return shortcuts;
  }

  /**
   * Reads the 7-Zip Path value first under the current user and then under the local machine.
   * Returns the first location that holds executableName as a regular file that is not a symbolic
   * link. A missing key or an unusable path is logged as a warning and the next hive is tried, and
   * the result is null if neither hive gives a file.
   */
  @Nullable
  private Path findExecutableInRegistry( String executableName ) {
    for( int i = 0; i < 2; i++ ) {
      try {
        String directory
          = i == 0
          ? Advapi32Util.registryGetStringValue( WinReg.HKEY_CURRENT_USER,
          "Software\\7-Zip",
          "Path" )
          : Advapi32Util.registryGetStringValue( WinReg.HKEY_LOCAL_MACHINE,
            "Software\\7-Zip",
            "Path" );
        Path sevenZipPath = Paths.get( directory, executableName );
        if( Files.isRegularFile( sevenZipPath, LinkOption.NOFOLLOW_LINKS ) ) {
          log.info( "Found 7-zip executable in registry: " + sevenZipPath );
          return sevenZipPath;
        }
      } catch( InvalidPathException | Win32Exception e ) {
        log.warn( e );
      }
    }
    return null;
  }

  /**
   * Appends the platform's default tools to result in order. A tool that shares an id, or the same
   * command and parameters, with an earlier entry is not added. Icons are recorded only for added
   * tools that have one.
   */
  private static void addDefaultTools(
    InstallationPaths installationPaths,
    List<ExternalTool> result,
    Map<ResourceKey, Shortcut> toolIcons )
  {
    ResourceKey openToolId = toToolId( "open" );
    ResourceKey executeToolId = toToolId( "executeInTerminal" );
    ResourceKey revealToolId = toToolId( "reveal" );
    ResourceKey terminalToolId = toToolId( "terminal" );
    Shortcut openIcon = null;
    Shortcut revealIcon = Shortcut.of( 131072, 16777228 );
    Shortcut terminalIcon = Shortcut.of( 0, 16777263 );
    // Setting filePattern on the returned tool lets findToolForFileName choose it for matching
    // files, provided its variables allow that. Tools left with the empty pattern from addTool are
    // never chosen by file name.
    if( Platform2.isMac() ) {
      addTool( openToolId,
        "Open File",
        "/usr/bin/open",
        ToolAction.FILE.getEscapedLabel(),
        openIcon,
        result,
        toolIcons ).filePattern = "*";
      addTool( revealToolId,
        "Reveal in Finder",
        "/usr/bin/open",
        "--reveal " + ToolAction.FILE_OR_DIR.getEscapedLabel(),
        revealIcon,
        result,
        toolIcons );
      addTool( terminalToolId,
        "Open Terminal",
        "/usr/bin/open",
        "-b com.apple.Terminal " + ToolAction.CURRENT_DIR.getEscapedLabel(),
        terminalIcon,
        result,
        toolIcons );
      addTool( executeToolId,
        "Execute in Terminal",
        "/usr/bin/osascript",
        "-e "
          + "\"tell application \"\"Terminal\"\" to do script \"\"cd \""
          + ToolAction.CURRENT_DIR.getEscapedLabel()
          + "\" ; "
          + ToolAction.FILE.getEscapedLabel()
          + "\"\"\""
          + "",
        null,
        result,
        toolIcons ).filePattern = "*.sh";
    } else if( Platform2.isWindows() ) {
      // open.exe from the installation's bin directory also runs the administrator tool and the
      // VirtualBox compaction tool.
      String openExe = installationPaths.getInstallationDir().resolve( "bin/open.exe" ).toString();
      addTool( openToolId,
        "Open File",
        openExe,
        "--no-wait " + ToolAction.FILE.getEscapedLabel(),
        openIcon,
        result,
        toolIcons ).filePattern = "*";
      addTool( toToolId( "openAsAdmin" ),
        "Execute as Administrator",
        openExe,
        "--no-wait --elevate " + ToolAction.FILE.getEscapedLabel(),
        null,
        result,
        toolIcons ).filePattern = "*.exe,*.cmd,*.bat";
      addTool( toToolId( "openWith" ),
        "Open File With...",
        "rundll32.exe",
        "Shell32.dll,OpenAs_RunDLL " + ToolAction.FILE.getEscapedLabel(),
        openIcon,
        result,
        toolIcons ).filePattern = "*";
      addTool( revealToolId,
        "Reveal in Explorer",
        "explorer.exe",
        "/select, " + ToolAction.FILE_OR_DIR.getEscapedLabel(),
        revealIcon,
        result,
        toolIcons );
      addTool( terminalToolId,
        "Open Terminal",
        "cmd.exe",
        "/c start " + "pushd " + ToolAction.CURRENT_DIR.getEscapedLabel(),
        terminalIcon,
        result,
        toolIcons );
      addTool( toToolId( "powershell" ),
        "Open Powershell",
        "cmd.exe",
        "/c start "
          + "powershell.exe -noexit -command "
          + "Set-Location -literalPath '" + ToolAction.CURRENT_DIR.getEscapedLabel() + "'",
        null,
        result,
        toolIcons );
      addTool( toToolId( "netMapDrive" ),
        "Map Network Drive",
        "rundll32.exe",
        "shell32.dll,SHHelpShortcuts_RunDLL Connect",
        Shortcut.of( 0, 16777236 ),
        result,
        toolIcons );
      addTool( toToolId( "editEnv" ),
        "Edit Environment Variables",
        "rundll32.exe",
        "sysdm.cpl,EditEnvironmentVariables",
        null,
        result,
        toolIcons );
      // The compaction tool is added only when VBoxManage.exe is found next to the registered
      // VirtualBox executable.
      Path vboxManage = findVirtualBoxManage();
      if( vboxManage != null ) {
        addTool( toToolId( "compactVdi" ),
          "Compact VirtualBox Disk",
          openExe,
          "\"" + vboxManage + "\" modifymedium disk " + ToolAction.FILE.getEscapedLabel() + " --compact",
          null,
          result,
          toolIcons ).filePattern = "*.vdi";
      }
    } else {
      // gio is preferred for opening files, and xdg-open is used when /usr/bin/gio does not exist.
      if( !addToolIfExistsWithPattern( openToolId,
        "Open File",
        "/usr/bin/gio",
        "open " + ToolAction.FILE.getEscapedLabel(),
        openIcon,
        result,
        toolIcons,
        "*" ) )
      {
        addTool( openToolId,
          "Open File",
          "/usr/bin/xdg-open",
          ToolAction.FILE.getEscapedLabel(),
          openIcon,
          result,
          toolIcons ).filePattern = "*";
      }
      ResourceKey openDirInToolId = toToolId( "openDirIn" );
      // The && chain stops at the first file manager that exists, so at most one reveal or
      // open-directory tool is added. The warning appears only when none of the six exists.
      if( !addToolIfExists( revealToolId,
        "Reveal in Dolphin",
        "/usr/bin/dolphin",
        "--select -- " + ToolAction.FILE_OR_DIR.getEscapedLabel(),
        revealIcon,
        result,
        toolIcons )
        && !addToolIfExists( revealToolId,
        "Reveal in Nemo",
        "/usr/bin/nemo",
        ToolAction.FILE_OR_DIR.getEscapedLabel(),
        revealIcon,
        result,
        toolIcons )
        && !addToolIfExists( revealToolId,
        "Reveal in Deepin File Manager",
        "/usr/bin/dde-file-manager",
        ToolAction.FILE_OR_DIR.getEscapedLabel(),
        revealIcon,
        result,
        toolIcons )
        && !addToolIfExists( revealToolId,
          "Reveal in Files (Nautilus)",
          "/usr/bin/nautilus",
          ToolAction.FILE_OR_DIR.getEscapedLabel(),
          revealIcon,
          result,
          toolIcons )
        && !addToolIfExists( openDirInToolId,
          "Open Directory in PCManFM",
          "/usr/bin/pcmanfm",
          ToolAction.CURRENT_DIR.getEscapedLabel(),
          null,
          result,
          toolIcons )
        && !addToolIfExists( openDirInToolId,
          "Open Directory in Thunar",
          "/usr/bin/thunar",
          ToolAction.CURRENT_DIR.getEscapedLabel(),
          null,
          result,
          toolIcons ) )
      {
        log.warn( "Could not find file manager" );
      }
      // triples of executable, working directory option and separator before the file to execute (null if not supported)
      String[] terminalExes = {
        "/usr/bin/gnome-terminal", "--working-directory ", " -- ",
        "/usr/bin/deepin-terminal", "--working-directory ", null,
        "/usr/bin/mate-terminal", "--working-directory ", " -- ",
        "/usr/bin/xfce4-terminal", "--working-directory ", " --execute ",
        "/usr/bin/io.elementary.terminal", "--working-directory ", " -- ",
        "/usr/bin/lxterminal", "--working-directory=", " -- ",
        "/usr/bin/konsole", "--workdir ", " -e ",
        "/usr/bin/exo-open", "--launch TerminalEmulator --working-directory ", null,
      };
      // Guards the triple layout so that the loop's reads at i + 1 and i + 2 stay inside the
      // array.
      Check.assertTrue( terminalExes.length % 3 == 0 );
      // The first terminal that exists wins. It adds Open Terminal and, when its execute separator
      // is not null, also Execute in Terminal for *.sh files, and then the loop stops. For
      // gnome-terminal the execute parameters are --working-directory, the CURRENT_DIR label, --,
      // then the FILE label.
      for( int i = 0; i < terminalExes.length; i += 3 ) {
        String exe = terminalExes[ i ];
        if( Files.exists( Paths.get( exe ) ) ) {
          String workingPrefix = terminalExes[ i + 1 ];
          String executeInfix = terminalExes[ i + 2 ];
          if( executeInfix != null ) {
            addTool( executeToolId,
              "Execute in Terminal",
              exe,
              workingPrefix + ToolAction.CURRENT_DIR.getEscapedLabel()
                + executeInfix + ToolAction.FILE.getEscapedLabel(),
              null,
              result,
              toolIcons ).filePattern = "*.sh";
          }
          addTool( terminalToolId,
            "Open Terminal",
            exe,
            workingPrefix + ToolAction.CURRENT_DIR.getEscapedLabel(),
            terminalIcon,
            result,
            toolIcons );
          break;
        }
      }
    }
  }

  /**
   * Windows only, as the assertion requires. Reads the default icon of the VirtualBox vdi class
   * from the registry and expects a quoted executable path followed by a comma and a negative
   * index, for example "C:\Apps\VirtualBox.exe",-201. Returns VBoxManage.exe beside that
   * executable. Returns null if the text does not match, the path is not absolute, or
   * VBoxManage.exe is not executable.
   */
  @Nullable
  private static Path findVirtualBoxManage() {
    Check.assertTrue( Platform2.isWindows() );
    try {
      String iconResource = Advapi32Util.registryGetStringValue( WinReg.HKEY_CLASSES_ROOT,
        "progId_VirtualBox.Shell.vdi\\DefaultIcon",
        "" );
      log.info( "Virtualox.vdi icon at " + iconResource );
      Matcher matcher = Pattern.compile( "\"(.+)\",-\\d+" ).matcher( iconResource );
      if( !matcher.matches() ) {
        return null;
      }
      Path virtualBoxExe = PathUtils.toPathOrNull( matcher.group( 1 ) );
      if( virtualBoxExe == null || !virtualBoxExe.isAbsolute() ) {
        return null;
      }
      Path vboxManage = virtualBoxExe.resolveSibling( "VBoxManage.exe" );
      if( !Files.isExecutable( vboxManage ) ) {
        return null;
      }
      return vboxManage;
    } catch( Win32Exception e ) {
      if( log.isClosed() ) {
        log.debug( "Failed to detect VirtualBox", e );
      } else {
        log.info( "No VirtualBox found" );
      }
    }
    return null;
  }

  /**
   * Same as addToolIfExistsWithPattern, but keeps the empty file pattern set by addTool.
   */
  private static boolean addToolIfExists( ResourceKey toolId,
    String name,
    String command,
    String parameters,
    @Nullable Shortcut icon,
    List<ExternalTool> result,
    Map<ResourceKey, Shortcut> toolIcons )
  {
    return addToolIfExistsWithPattern(
      toolId, name, command, parameters, icon, result, toolIcons, null );
  }

  /**
   * Returns false and adds nothing when command is not an existing path. Otherwise it returns true
   * even if addTool skipped the tool as a duplicate; in that case the pattern is set on a tool
   * that is not in result.
   */
  private static boolean addToolIfExistsWithPattern( ResourceKey toolId,
    String name,
    String command,
    String parameters,
    @Nullable Shortcut icon,
    List<ExternalTool> result,
    Map<ResourceKey, Shortcut> toolIcons,
    @Nullable String filePattern )
  {
    if( !Files.exists( Paths.get( command ) ) ) {
      return false;
    }
    ExternalTool tool = addTool( toolId, name, command, parameters, icon, result, toolIcons );
    if( filePattern != null ) {
      tool.filePattern = filePattern;
    }
    return true;
  }

  /**
   * Always creates a new tool with an empty file pattern, but appends it to result only when no
   * earlier entry has the same id, or the same command together with the same parameters. && binds
   * tighter than ||, so the second test needs both of them to match. On a skipped duplicate, later
   * changes to the returned tool do not reach result.
   */
  private static ExternalTool addTool( ResourceKey toolId,
    String name,
    String command,
    String parameters,
    @Nullable Shortcut icon,
    List<ExternalTool> result,
    Map<ResourceKey, Shortcut> toolIcons )
  {
    boolean doAdd = true;
    for( ExternalTool existingTool : result ) {
      if( Objects.equals( toolId, existingTool.toolId )
        || Objects.equals( command, existingTool.command.getCommand() )
        && Objects.equals( parameters, existingTool.command.getParameters() ) )
      {
        doAdd = false;
        break;
      }
    }
    ExternalTool tool = new ExternalTool( toolId, name, "", command, parameters, null );
    if( doAdd ) {
      result.add( tool );
      if( icon != null ) {
        toolIcons.put( tool.getToolId(), icon );
      }
    }
    return tool;
  }

  /**
   * Hex of a random 32-bit value, for example 0x2f gives tool-2f; a negative value gives eight hex
   * digits.
   */
  @NotNull
  private static ResourceKey newToolId() {
    return toToolId( Integer.toHexString( random.nextInt() ) );
  }

  @NotNull
  private static ResourceKey toToolId( String raw ) {
    ResourceKey toolId = ResourceKey.of( "tool-" + raw );
    return toolId;
  }

  /**
   * Reverses toToolId by stripping the tool- prefix, so tool-open gives open. This suffix is the
   * form stored under id.
   */
  private static String toIdSuffix( ResourceKey toolId ) {
    return toolId.getValue().substring( "tool-".length() );
  }

}
