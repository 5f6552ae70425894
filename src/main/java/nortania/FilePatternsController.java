/*
 * Edits which file-name patterns map to which language, using a two-column table. createControl
 * must run first. It builds the table and binds the registry's file types to the viewer as an
 * ObservableList. It then creates the drag-and-drop source, whose actions fill the context menu
 * and the button panel. applyEditor and applyChanges both use the fields it sets. Editing a row
 * opens a FilePatternsPage, and applyChanges writes the bound list back to the registry.
 */
package nortania;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class FilePatternsController implements TableDndHandler<FileTypeMapping>{

private final FileTypeRegistry fileTypeRegistry;
private final ShellProvider shellProvider;

private ViewerListBinder viewerBinder;
private TableDndSource dndSource;

public FilePatternsController(@NotNull FileTypeRegistry fileTypeRegistry, @NotNull ShellProvider shellProvider){
	this.fileTypeRegistry = fileTypeRegistry;
	this.shellProvider = shellProvider;
	}

@Override
public ObservableList getModel(){
	return viewerBinder.getList();
	}

@Override
public void execute(Object object, Consumer callback){
	}

@Override
public void execute(Object object, Runnable callback){
	// A row is edited by opening a patterns page headed with the row's language name; the callback
	// is handed on to that page.
	new FilePatternsPage(((FileTypeMapping)object).getLanguage().getName3(), shellProvider).setValue((FileTypeMapping)object, callback);
	}

public void createControl(Composite parent){
	Composite composite = WidgetFactory.createInheritingComposite(parent);
	EditorTable table = new EditorTable(true, composite);
	table.addColumn(new LanguageLabelProvider(this, "Language"));
	table.addColumn(new PatternsLabelProvider(this, "Patterns"));
	table.setPreferredSize(new Point(400, 120));
	// The sort key uses the same "Language" key as the first column, so rows start ordered by
	// language.
	table.setSortKeys(new SortKey[]{new SortKey("Language", false)});
	table.updateLayout();

	viewerBinder = new ViewerListBinder(table);
	viewerBinder.setList(new ObservableList(fileTypeRegistry.getFileTypes()));

	dndSource = new TableDndSource(viewerBinder, this);

	dndSource.setCreateAction((TableAction)null);
	dndSource.setCopyHandler(null);
	ViewSelection viewSelection = dndSource.getSelection();
	SelectionActions selectionActions = new SelectionActions(viewSelection, viewerBinder);
	table.setMenuFiller(menu -> {
			menu.addAll(dndSource.getActions());
			menu.addAll(selectionActions);
		});
	GridBuilder grid = dndSource.createPanel(Collections.emptyList(), composite);
	dndSource.layoutControls(grid, composite);
	}

public void applyEditor(MnemonicAssigner mnemonicAssigner){
	dndSource.populate(mnemonicAssigner);
	}

public void applyChanges(){
	// The list handed over includes any pattern changes made through FilePatternsPage, since that
	// page writes into the mapping objects themselves.
	fileTypeRegistry.addEntries(viewerBinder.getList());
	}

private static Set<String> extensionPatterns(LanguageDefinition language){
	// Turns each registered extension into a glob, so "java" becomes "*.java".
	return (Set<String>)SyntaxColorizer.extensionsOf(language).stream().map(extension -> "*." + extension).collect(Collectors.toUnmodifiableSet());
	}

private static boolean isChanged(FileTypeMapping mapping){
	// A mapping counts as changed when its parsed patterns differ from the language's extension
	// globs; both sides are sets, so order and repeats do not matter.
	return !Objects.equals(parsePatterns(mapping.getPattern()), extensionPatterns(mapping.getLanguage()));
	}

private static Set<String> parsePatterns(String text){
	// Splits on commas, trims each piece and drops empty ones, so " *.a, ,*.b" gives the set {*.a,
	// *.b}.
	return TextUtil.split(TextUtil.nullToEmpty(text), ",", false).stream().map(String::trim).filter(pattern -> pattern.length() > 0)
		.collect(Collectors.toUnmodifiableSet());
	}
}
