/*
 * Defines one editor mapping: a file name pattern plus either the built-in text editor or an
 * external command with parameters. createContent builds the widgets and links the two radios so
 * the command field is editable only while the external tool option is selected. applyValue copies
 * a Tool into the widgets through populate. fetchValue reads the widgets back through buildEditor,
 * which shows input errors and calls the callback only on success. Checking happens per editor in
 * checkEditor, and over the whole content in validateContent.
 */
package nortania;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class EditorDefinitionDialog extends DeferredUpdate implements EditorChecker {

  private TextInput filePatternField;
  private RadioOption2 builtInEditorRadio;
  private RadioOption2 externalToolRadio;
  private ExternalFileStarterEditor commandField;

  public EditorDefinitionDialog( String helpContext, ShellProvider shellProvider ) {
    super( "fmEditorAddEdit",
      "Define Editor",
      "Define the command and parameters of the editor.",
      helpContext,
      shellProvider );
  }

  @Override
  public void checkEditor( @NotNull EditorBase editor ) throws VetoException {
    // Only the pattern field is ever vetoed here, when getText2 yields null. The radios are
    // registered with this checker as well but always pass.
    if( editor == filePatternField && filePatternField.getText2() == null ) {
      throw new VetoException();
    }
  }

  @Override
  protected void validateContent() throws VetoException {
    super.validateContent();
    // Command tokens are checked only for the external tool choice, since the command field is
    // disabled otherwise. The one allowed variable is EditorRegistry.FILE_TYPE, the same one
    // offered for completion in createContent. An OperationException becomes a veto that carries
    // its hint.
    if( externalToolRadio.isSelected() ) {
      try {
        List<String> tokens = commandField.getParameterList();
        commandField.validateTokens( tokens, CollectionUtils.setOf( EditorRegistry.FILE_TYPE ), null );
      } catch( OperationException e ) {
        throw new VetoException( e.getHint() );
      }
    }
  }

  @Override
  @NotNull
  protected Control createContent( @NotNull Composite parent ) {
    Composite composite = WidgetFactory.createInheritingComposite( parent );
    filePatternField = TextInput.createSingleLine( "File Name Pattern", composite );
    filePatternField.setText( "*" );
    filePatternField.setMinimumLines( 5 );
    ButtonGroup buttonGroup = new ButtonGroup();
    builtInEditorRadio = new RadioOption2( "Built-in Text Editor", buttonGroup, composite );
    externalToolRadio = new RadioOption2( LabelFactory.withColon( "External tool" ),
      buttonGroup,
      composite );
    commandField = new ExternalFileStarterEditor( Collections.emptySet(),
      "Command", getShellProvider(), composite );
    commandField.setCompletionVariables( Collections.singletonList( EditorRegistry.FILE_TYPE ) );
    // Runs on every selection change. The direct call after it sets the initial editable state
    // before any selection event has happened.
    buttonGroup.addChangeListener( (Runnable)() -> refreshSuper() );
    refreshSuper();
    // Must come after all four fields are created, because each of them is passed to the registry.
    registerCheckingEditors( createEditorRegistrar() );
    filePatternField.assignMnemonics( layoutHelper );
    builtInEditorRadio.addTo( layoutHelper );
    externalToolRadio.addTo( layoutHelper );
    commandField.setContext( layoutHelper );
    ControlBinder controlBinder = ControlBinder.create( composite );
    controlBinder.add( filePatternField );
    controlBinder.addGap();
    controlBinder.add( builtInEditorRadio );
    controlBinder.addGap();
    controlBinder.add( externalToolRadio );
    controlBinder.addGap();
    // The command and variables editors get their own nested grid, which is then added as one
    // centered row below the radios.
    ControlBinder fileStarterGrid = ControlBinder
      .create( composite )
      .add( commandField.getCommandEditor() )
      .addGap()
      .add( commandField.getVariablesEditor() );
    controlBinder.add( GridCellBuilder
      .createCenteredDefault( composite )
      .endRow()
      .addBinder( fileStarterGrid ).getGrid() );
    return composite;
  }

  protected void populate( @NotNull Tool tool ) {
    filePatternField.setText( tool.getPattern() );
    if( tool.isBuiltin() ) {
      builtInEditorRadio.select();
    } else {
      externalToolRadio.select();
      commandField.setValues( tool.getCommand(), tool.getParameters() );
    }
  }

  @Override
  protected void refresh() {
    filePatternField.selectAllOnFocus();
  }

  /**
   * On an empty pattern or a command state that cannot be filled, the error is shown and the
   * method returns without calling callback. A passed-in Tool is changed in place, and a null one
   * is replaced by a new Tool.
   */
  protected void buildEditor( @Nullable Tool data, Consumer<Tool> callback ) {
    ExternalCommand command = null;
    String filePattern;
    try {
      filePattern = filePatternField.getText2();
      if( filePattern == null ) {
        throw new OperationException( filePatternField,
          null,
          "No file name pattern configured.",
          "Use * or ? to match any or one arbitrary character." );
      }
      if( externalToolRadio.isSelected() ) {
        command = new ExternalCommand();
        commandField.fillCommandState( command, CollectionUtils.toFunction( Collections.emptyMap() ) );
      }
    } catch( OperationException e ) {
      ErrorReporter.showError( e, getShellProvider() );
      return;
    }
    if( data == null ) {
      data = new Tool();
    }
    data.setPattern( filePattern );
    // command is non-null only when the external tool radio was selected, so this chooses between
    // storing a command and making the tool built-in.
    if( command != null ) {
      data.setCommand( Check.requireNonNull( command.getCommand() ) );
      data.setParameters( command.getParameters() );
    } else {
      data.makeBuiltin();
    }
    callback.accept( data );
  }

  private void refreshSuper() {
    commandField.setEditable( externalToolRadio.isSelected() );
  }

  private void registerCheckingEditors( CheckingEditorRegistry checkingRegistry ) {
    checkingRegistry.registerCheckingEditor( filePatternField, this );
    commandField.registerEditors( checkingRegistry );
    checkingRegistry.registerCheckingEditor( builtInEditorRadio, this );
    checkingRegistry.registerCheckingEditor( externalToolRadio, this );
  }

  @Override
  protected void fetchValue( @Nullable Object data, Consumer callback ) {
    buildEditor( (Tool)data, callback );
  }

  @Override
  protected void applyValue( @NotNull Object data ) {
    populate( (Tool)data );
  }

}
