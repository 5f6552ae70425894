/*
 * Builds and drives the find-files panel: pattern, ignored-directory and content fields, three
 * option checkboxes, a search button and a sortable result table. A search reads the fields
 * through getFileFilter, getIgnoreFilter and buildSearchOptions; each also records its input in
 * history and refreshes its dropdown, and FindJob runs the walk on the executor. The table's
 * selection and focus are pushed into the SearchModel, which reveal and delete actions use, and
 * the model in turn reports ignored paths back so matching rows are dropped. createControls must
 * run before any other instance method, since they all use the widgets it creates.
 */
package nortania;

import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FindPanel {

  /**
   * Root directory of the search; also the base the path column uses for relative paths.
   */
  final Path path;
  private final Executor executor;
  final DateFormat dateFormat;
  final RedrawHub taskRunner;
  private final SearchModel searchModel;
  private final FindHistory findHistory;
  private final DirIgnoreSettings directories;
  /**
   * Supplies the reporter that a running search writes progress and its final count to.
   */
  final Supplier dialogSupplier;

  // widgets
  private LabeledTextField filePatternField;
  private LabeledTextField ignoreDirsField;
  private EditorTable resultTable;
  private LabeledTextField contentField;
  private TriStateCheckBox caseSensitiveCheck;
  private TriStateCheckBox wholeWordsCheck;
  private TriStateCheckBox invertCheck;
  private Button searchButton;


  /**
   * Only stores collaborators; no widgets exist until createControls is called.
   */
  public FindPanel( Path path, Executor executor, DateFormat dateFormat, RedrawHub taskRunner,
    FindHistory findHistory, SearchModel searchModel, DirIgnoreSettings directories, Supplier dialogSupplier ) {
    this.path = path;
    this.executor = executor;
    this.dateFormat = dateFormat;
    this.taskRunner = taskRunner;
    this.searchModel = searchModel;
    this.findHistory = findHistory;
    this.directories = directories;
    this.dialogSupplier = dialogSupplier;
  }

  public void createControls( @NotNull Composite parent ) {
    Composite panel = WidgetFactory.createInheritingComposite( parent );
    filePatternField = new LabeledTextField( "File Pattern", panel );
    filePatternField.setItems( findHistory.filePatterns, null );
    ignoreDirsField = new LabeledTextField( "Ignore Directories", panel );
    ignoreDirsField.setVisibleLimit( 12 );
    // Editing a stored ignore pattern in the dropdown removes it from the directory settings.
    ignoreDirsField.setItems( directories.getPatterns(), null );
    ignoreDirsField.setChangeHandler( directories::removePattern );
    contentField = new LabeledTextField( "Content", panel );
    contentField.setItems( findHistory.ignoreDirs, findHistory.ignoreDirs.isEmpty() ? "" : null );
    caseSensitiveCheck = new TriStateCheckBox( EditorStrings.caseSensitive(), panel );
    caseSensitiveCheck.setSelected( findHistory.caseSensitive );
    wholeWordsCheck = new TriStateCheckBox( "Match whole-words only", panel );
    wholeWordsCheck.setSelected( findHistory.wholeWords );
    invertCheck = new TriStateCheckBox( "Match files without that content", panel );
    // The toggler enables or disables the invert checkbox.
    CheckBoxToggler toggler = new CheckBoxToggler( invertCheck, false );
    contentField.notifyListeners();
    // the invert option only applies when some content is entered
    contentField.addListenerAndNotify( editor -> toggler.setEnabled( contentField.getText() != null ) );
    resultTable = createResultTable( panel );
    // Wired before the search job exists so rows can be removed as soon as results arrive.
    bindIgnoredFilter( resultTable );
    bindRefresh( resultTable );
    FindJob job = new FindJob( this, resultTable, executor );
    searchButton = ActionControls.createButton( job, panel );
    ButtonLayout.setButtonSize( searchButton );
    // Return in any input field or checkbox starts the same search the button does.
    addEnterHandler( job );
    GridCellBuilder optionGrid = GridCellBuilder.createCenteredDefault( panel );
    optionGrid.addRow( caseSensitiveCheck );
    optionGrid.newRow();
    optionGrid.addRow( wholeWordsCheck );
    optionGrid.newRow();
    optionGrid.addRow( invertCheck );
    // Nine columns, indices 0 to 8: fill columns at 0 and 4, preferred columns at 2, 6 and 8, gaps
    // at the odd indices. The pattern fields share a row at 0 and 4, the search button sits at 8,
    // and the result table fills the last row.
    GridBuilder builder = GridBuilder.create( panel );
    builder.addFillColumn();
    builder.addGapColumn();
    builder.addPreferredColumn();
    builder.addGapColumn();
    builder.addFillColumn();
    builder.addGapColumn();
    builder.addPreferredColumn();
    builder.addGapColumn();
    builder.addPreferredColumn();
    builder.add( filePatternField, builder.addPreferredRow(), 0 );
    builder.add( ignoreDirsField, builder.getLastRow(), 4 );
    builder.addGapRow();
    // The label shows example pattern syntax below the two pattern fields.
    builder.add( TextControls.createFontLabel( "*.png, *.jpg; \"literal search\"; ignore-case; Case-Sensitive; part1 part2", SwtThreads.getDisposer().getDefaultFont(), panel ), builder.addPreferredRow(), 2 );
    builder.addGapRow();
    builder.add( contentField, builder.addPreferredRow(), 0, 1, 5 );
    builder.add( searchButton, builder.getLastRow(), 8 );
    builder.addGapRow();
    builder.add( optionGrid.getGrid(), builder.addPreferredRow(), 2, 1, 5 );
    builder.addGapRow();
    builder.add( resultTable.getControl(), builder.addFillRow(), 0, 1, 9 );
  }

  public void attachTo( MnemonicAssigner buttonVisitor ) {
    filePatternField.attachTo( buttonVisitor );
    ignoreDirsField.attachTo( buttonVisitor );
    contentField.attachTo( buttonVisitor );
    caseSensitiveCheck.attachTo( buttonVisitor );
    wholeWordsCheck.attachTo( buttonVisitor );
    invertCheck.attachTo( buttonVisitor );
    buttonVisitor.addButton( searchButton );
  }

  public Control getPatternControl() {
    return filePatternField.getControl();
  }

  public void applyOptions( FindResultActions models ) {
    ActionRegistryImpl registry = models.getBindingsMap();
    // Delete moves selected results to the trash; Shift+Delete deletes them physically.
    resultTable.bindShortcut( registry.requireAction( ActionMenuController.DELETE_TO_TRASH ), Shortcut.of( SWT.NONE, SWT.DEL ) );
    resultTable.bindShortcut( registry.requireAction( ActionMenuController.DELETE_PHYSICALLY ), Shortcut.of( SWT.SHIFT, SWT.DEL ) );
    resultTable.setMenuFiller( models.buildMenu() );
  }

  /**
   * The field is only written when the text actually differs from what it shows.
   */
  public void setFilePattern( String pattern ) {
    if( !pattern.equals( filePatternField.getText() ) ) {
      filePatternField.setText( pattern );
    }
  }

  /**
   * Null text from the field is filtered out, so the consumer only ever receives a pattern string.
   */
  public void addPatternListener( Consumer consumer ) {
    filePatternField.addListener( ( EditorListener )editor -> {
      String pattern = filePatternField.getText();
      if( pattern != null ) {
        consumer.accept( pattern );
      }
    } );
    // Fired once immediately so the consumer receives the current pattern without waiting for an
    // edit.
    filePatternField.notifyListeners();
  }

  private void bindIgnoredFilter( EditorTable table ) {
    // Rows whose path is in the reported set are removed; the table is reset only when removeIf
    // actually dropped something.
    searchModel.setListener( ( Consumer<Set> )ignored -> {
      List items = new ArrayList<>( table.getItems() );
      if( items.removeIf( ( Predicate<FileEntry2> )item -> ignored.contains( item.path ) ) ) {
        table.setItems( items );
      }
    } );
  }

  private void bindRefresh( EditorTable table ) {
    // The same method reference is kept so the dispose handler can remove exactly the listener
    // that was added.
    Redrawable redrawable = table::refresh;
    taskRunner.addListener( redrawable );
    // Unregistered on dispose so the redraw hub stops calling refresh on a table that no longer
    // exists.
    table.getTable().addListener( SWT.Dispose, event -> taskRunner.removeListener( redrawable ) );
  }

  private void addEnterHandler( Runnable runnable ) {
    Listener enterHandler = event -> {
      if( event.detail == SWT.TRAVERSE_RETURN ) {
        event.doit = false;
        runnable.run();
      }
    };
    filePatternField.getControl().addListener( SWT.Traverse, enterHandler );
    ignoreDirsField.getControl().addListener( SWT.Traverse, enterHandler );
    contentField.getControl().addListener( SWT.Traverse, enterHandler );
    caseSensitiveCheck.getMainControl().addListener( SWT.Traverse, enterHandler );
    wholeWordsCheck.getMainControl().addListener( SWT.Traverse, enterHandler );
    invertCheck.getMainControl().addListener( SWT.Traverse, enterHandler );
  }

  private @NotNull EditorTable createResultTable(Composite panel) {
    EditorTable result = new EditorTable( true, panel );
    addColumns( result );
    result.setPreferredSize( 7, 300 );
    result.setSortKeys( new SortKey[]{ new SortKey( "Path", false ), new SortKey( "Name", false ) } );
    configureTable( result );
    result.addSelectionListener( () -> {
      // Selected rows are mapped to their paths and published as a set, which is what reveal and
      // delete actions read.
      Set paths = ( Set )CollectionUtils.mapTo( (List)result.getSelectedItems(), ( Function<FileEntry2, Path> )item -> item.path, new HashSet<>() );
      searchModel.setResults( paths );
    } );
    // Focus in and out mark the model active or inactive while the table holds keyboard focus.
    result.getTable().addListener( SWT.FocusIn, event -> searchModel.setActive( true ) );
    result.getTable().addListener( SWT.FocusOut, event -> searchModel.setActive( false ) );
    return result;
  }

  private void configureTable( EditorTable result ) {
    ModelSpeedSearch.create( result, new FileNameLabels( this, false ), false );
  }

  private void addColumns( EditorTable resultTable ) {
    resultTable.addColumn( createNameColumn() );
    resultTable.addColumn( createPathColumn() );
    resultTable.addColumn( createSizeColumn() );
    resultTable.addColumn( createModifiedColumn() );
  }

  private @NotNull TextComparator createPathColumn() {
    return new PathColumn2( this, "Path" );
  }

  private @NotNull ColumnDefinition createSizeColumn() {
    return new SizeColumn2( this, "Size" );
  }

  private @NotNull ColumnDefinition createNameColumn() {
    return new NameColumn4( this, "Name" );
  }

  private @NotNull ColumnDefinition createModifiedColumn() {
    return new ModifiedColumn( this, "Last Modified" );
  }

  // Helper methods

  @Nullable
  final Predicate getFileFilter() {
    // Null text aborts the search, since FindJob creates no task when this returns null.
    String pattern = filePatternField.getText();
    if( pattern == null ) {
      return null;
    }
    // Recording the pattern moves it to the front of the history, and the dropdown is reloaded to
    // match.
    findHistory.addFilePattern( pattern );
    filePatternField.setItems( findHistory.filePatterns, null );
    return PatternParser.parseFilter( pattern );
  }

  @NotNull
  final Predicate getIgnoreFilter() {
    String ignoredDirs = ignoreDirsField.getValueText();
    // The text is handed to the directory settings even when empty.
    List storedIgnores = directories.prioritize( ignoredDirs );
    Predicate result;
    if( ignoredDirs.isEmpty() ) {
      // With no ignore text, the predicate rejects every name, so no directory is skipped.
      result = name -> false;
    } else {
      ignoreDirsField.setItems( storedIgnores, null );
      result = PatternParser.parseFilter( ignoredDirs );
    }
    return result;
  }

  @NotNull
  final ContentFilter buildSearchOptions() {
    String content = contentField.getText();
    boolean caseSensitive = caseSensitiveCheck.isSelected();
    boolean wholeWords = wholeWordsCheck.isSelected();
    boolean invert = !invertCheck.isSelected();
    // The invert argument is the negation of the checkbox state.
    ContentFilter filter = new ContentFilter( content, caseSensitive, wholeWords, invert );
    findHistory.loadOptions( filter );
    // The options are recorded in history, then applied to the search model, then the content
    // dropdown is reloaded from the updated history.
    filter.applyTo( searchModel );
    contentField.setItems( findHistory.ignoreDirs, null );
    return filter;
  }

}
