/*
 * Edits an external command and its parameter string through a file chooser field for the
 * executable and a snippet field for parameters with variable completion. As an EditorChecker it
 * vetoes an empty command, or parameters that leave out a required variable. getParameterList,
 * validateTokens and fillCommandState turn the field values into parsed variable tokens and a
 * checked ExternalCommand, throwing OperationException tied to the field at fault. registerEditors
 * hooks both fields to checkEditor, and setCompletionVariables supplies the list used by both the
 * parameter field's menu and the completion provider.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import com.miratra.io.PathUtils;
import lombok.SneakyThrows;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExternalFileStarterEditor
  implements EditorChecker
{
  /**
   * On Windows the chooser is limited to .exe and .bat files; on other platforms a null filter is
   * passed.
   */
  public static FileChooser createExecutableChooser()
  {
    NamedValue filter = null;
    if(Platform2.isWindows())
      filter = new NamedValue("Executables (*.exe, *.bat)", "*.exe;*.bat");

    return FileChooser.forOpen(filter, null, Messages.getChooserTitle());
  }

  private final FileChooserField commandEditor;
  private final SnippetField parameterEditor;
  private final Set variables;

  /**
   * Package-visible because VariableCompletionProvider2 reads it directly; it stays null until
   * setCompletionVariables is called, and null entries in it mark menu separators.
   */
  Collection completionVariables;

  public ExternalFileStarterEditor(final @NotNull Set variables, @NotNull String commandLabel,
    final @NotNull ShellProvider shellProvider, Composite parent)
  {
    this.variables = variables;

    commandEditor = FileChooserField.create(commandLabel, createExecutableChooser(), shellProvider, parent);
    parameterEditor = new SnippetField(ExternalToolMessages.getArgumentsLabel(), "Variables", parent);
    // The provider is given this editor rather than a variable list, so it reads whatever
    // completionVariables holds at completion time.
    new VariableCompletionProvider2(this).attachTo(parameterEditor.getHostControl());
  }

  @Override
  public void checkEditor(@NotNull EditorBase editor) throws VetoException
  {
    // The check depends on which field is being validated: the command field must not be empty,
    // and the parameter field must mention every required variable.
    if(editor == commandEditor.getHost())
    {
      if(commandEditor.isHostEmpty())
        throw new VetoException(ExternalToolMessages.getSelectCommandHint());
    }
    else if(editor == parameterEditor.getHost())
    {
      // With an empty required set, the parameter field is accepted as is, even when empty.
      final int requiredVariableCount = variables.size();
      if(requiredVariableCount > 0)
      {
        final String commandParameter = parameterEditor.getInputValue();
        if(commandParameter == null)
          throw new VetoException(ExternalToolMessages.getRequiredVariablesHint(requiredVariableCount));

        for(final Iterator j = variables.iterator(); j.hasNext(); )
        {
          final LabeledValue label = (LabeledValue)j.next();
          // Each required variable must appear as its escaped label anywhere in the text; if two
          // variables are required and only one label is present, the check still fails.
          if(!commandParameter.contains(label.getEscapedLabel()))
            throw new VetoException(ExternalToolMessages.getVariablesRequiredMessage(variables));
        }
      }
    }
  }

  @SneakyThrows
  public void validateTokens(final @NotNull List tokens, final @NotNull Set availableVariables,
    final @Nullable String externalToolTitle)
  {
    // Tokens left after removing every registered label are unsupported; only the first one is
    // named in the message, while the hint lists all labels collected with the true flag.
    final List usedVariables = new ArrayList(tokens);

    final Set registeredVariables = new HashSet(availableVariables.size());
    LabeledValue.collectLabels(availableVariables, false, registeredVariables);
    usedVariables.removeAll(registeredVariables);

    if(usedVariables.isEmpty())
      return;

    final StringBuilder message = new StringBuilder();
    message.append("Parameters contain unsupported variable ");
    message.append(VariableExpander.toVariable(((String)usedVariables.get(0))));
    message.append('.');

    final List labels = new ArrayList();
    LabeledValue.collectLabels(availableVariables, true, labels);

    final StringBuilder hint = new StringBuilder();
    hint.append("Following ");
    // Plural wording is used only when more than one label is listed; one or zero labels take the
    // singular form.
    if(labels.size() > 1)
      hint.append("variables are");
    else
      hint.append("variable is");
    hint.append(" supported");

    if(externalToolTitle != null)
    {
      hint.append(" for a '");
      hint.append(externalToolTitle);
      hint.append("'-tool");
    }

    hint.append(": ");
    TextUtil.appendJoined(labels, hint);
    hint.append('.');

    throw new OperationException(parameterEditor.getHost(), "scExternalFileStarterUnsupportedTokens", message.toString(),
      hint.toString());
  }

  public FileChooserField getCommandEditor()
  {
    return commandEditor;
  }

  public SnippetField getVariablesEditor()
  {
    return parameterEditor;
  }

  public void setEditable(final boolean editable)
  {
    commandEditor.setEnabled(editable);
    parameterEditor.setEnabled(editable);
  }

  public void loadState(final ExternalCommand command)
  {
    commandEditor.setPathText(command.getCommand());
    parameterEditor.setLabel(command.getParameters());
  }

  public void setContext(final MnemonicAssigner controller)
  {
    commandEditor.attachTo(controller);
    parameterEditor.attachTo(controller);
  }

  /**
   * The command is checked first, so an empty command is reported before any parameter parse
   * error.
   */
  public @NotNull List getParameterList() throws OperationException
  {
    checkCommandNotEmpty();
    return parseParameters();
  }

  public @NotNull List parseParameters() throws OperationException
  {
    final String parameterDefinition = parameterEditor.getRawValue();
    final List result;

    try
    {
      // A ParseException is rethrown against the parameter field, with the parser's message as the
      // hint.
      result = VariableExpander.findVariables(parameterDefinition);
    }
    catch(ParseException ex)
    {
      throw new OperationException(parameterEditor.getHost(), "scExternalFileStarterInvalidParameters",
        "Parameters definition is invalid.", ex.getMessage());
    }

    return result;
  }

  public void fillCommandState(final ExternalCommand state, @NotNull Function resolver) throws OperationException
  {
    // A null resolved path is reported as an empty command before anything else is tried.
    final Path command = commandEditor.resolvePath(false);

    if(command == null)
    {
      throw new OperationException(commandEditor.getHost(), "scExternalFileStarterEmptyCommand",
        ExternalToolMessages.getEmptyCommandMessage(), ExternalToolMessages.getSelectCommandHint());
    }

    // generate command and check for errors
    final ExternalCommand parameterCommand = new ExternalCommand();
    // The command is built in a scratch ExternalCommand and expanded through the resolver, so that
    // its first argument can be checked as an executable before the caller's state is touched.
    try
    {
      parameterCommand.setCommand(command.toString());
      final String[] parsedCommand = parameterCommand.buildArgs(resolver);
      if(!isExecutableFile(PathUtils.toPathOrNull(parsedCommand[0])))
      {
        throw new OperationException(commandEditor.getHost(), "scExternalFileStarterCommandNoFile",
          ExternalToolMessages.getNotFileMessage(), ExternalToolMessages.getAddArgumentsHint());
      }
    }
    catch(IOException ex)
    {
      throw new OperationException(commandEditor.getHost(), "scExternalFileStarterCommandNoFileIO",
        ExternalToolMessages.getNotFileMessage(), ex.getMessage());
    }

    // state changes only after every check has passed, and it receives the raw field text, not the
    // resolved path.
    state.setCommand(commandEditor.getRawText());
    state.setParameters(parameterEditor.getInputValue());
  }

  public void registerEditors(final CheckingEditorRegistry resolver)
  {
    resolver.registerCheckingEditor(commandEditor.getHost(), this);
    resolver.registerCheckingEditor(parameterEditor.getHost(), this);
  }

  public void setCompletionVariables(final Collection variables)
  {
    this.completionVariables = variables;
    // The menu action walks the given collection each time it runs; null entries become pending
    // separators, and every other variable writes its own entries with the parameter field as
    // target.
    parameterEditor.addAction((MenuBuilder filler) ->
    {
      for(final LabeledValue variable : (Collection<LabeledValue>)variables)
      {
        if(variable == null)
          filler.flagSeparatorPending();
        else
          variable.writeTo(filler, parameterEditor);
      }
    });
  }

  public void setValues(final @Nullable String command, final String parameter)
  {
    commandEditor.setPathText(command);
    parameterEditor.setLabel(parameter);
  }

  private void checkCommandNotEmpty() throws OperationException
  {
    if(commandEditor.isHostEmpty())
    {
      throw new OperationException(commandEditor.getHost(), "scExternalFileStarterEmptyCommand",
        ExternalToolMessages.getEmptyCommandMessage(), ExternalToolMessages.getSelectCommandHint());
    }
  }

  /**
   * An absolute path must be a regular file, with the .app case below as the one exception. A
   * relative name is looked up in each PATH directory in order, and the first directory where it
   * exists decides the result, so a directory of that name there gives false without searching
   * further.
   */
  private boolean isExecutableFile(@Nullable Path command)
  {
    if(command == null)
      return false;

    if(command.isAbsolute())
    {
      if(Files.isRegularFile(command))
        return true;

      // on Mac if we have a path like /Applications/MyAppp.app we should not consider it to be a directory but as an executable file
      return Platform2.isMac() && PathUtils.getFileNameString(command).endsWith(".app") &&
        Files.isDirectory(command);
    }

    // Without a PATH variable a relative command cannot be located.
    final String executableDirectoryList = System.getenv("PATH");
    if(executableDirectoryList == null)
      return false;

    for(String directoryName : (List<String>)TextUtil.split(executableDirectoryList, File.pathSeparator, false))
    {
      final Path directory = PathUtils.toPathOrNull(directoryName);
      // PATH entries that are not valid paths or are not existing directories are skipped.
      if(directory == null || !Files.isDirectory(directory))
        continue;

      final Path fullPath = directory.resolve(command.toString());
      if(Files.exists(fullPath))
        return Files.isRegularFile(fullPath);
    }

    return false;
  }
}
