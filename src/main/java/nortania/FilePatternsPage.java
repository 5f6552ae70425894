/*
 * A dialog page for editing one mapping's file patterns in a single-line text field, with a hint
 * label below it. applyValue copies the mapping's pattern into the field. fetchValue writes the
 * field's text back into that same mapping object and passes it to the callback. Both rely on
 * createContent having created the input first.
 */
package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FilePatternsPage extends DeferredUpdate{

private TextInput input;

public FilePatternsPage(@Nullable String languageName, @NotNull ShellProvider shellProvider){
	// With no language name, the heading reads "Default".
	super("scFilePatternsEdit", languageName != null ? "Language: " + languageName : "Default",
		SyntaxDisplayInfo.getFilePatternDescription(), "File Patterns", shellProvider);
	}

@Override
protected void applyValue(@NotNull Object value){
	input.setText(((FileTypeMapping)value).getPattern());
	}

@Override
protected void fetchValue(@Nullable Object value, Consumer callback){
	// Only an existing mapping can be edited; a null value fails the check.
	FileTypeMapping returned = (FileTypeMapping)Check.notNull(value, "Only edit is supported");
	returned.setPattern(input.getText2());

	callback.accept(returned);
	}

@Override
protected void refresh(){
	input.reveal();
	}

@Override
@NotNull
protected Control createContent(@NotNull Composite parent){
	Composite composite = WidgetFactory.createInheritingComposite(parent);

	input = TextInput.createSingleLine(SyntaxDisplayInfo.getFilePatternTitle(), composite);
	ControlBinder binder = ControlBinder.create(composite);
	binder.add(input);
	binder.addGap();
	// The hint label's width is 400 scaled by the composite's DPI factor.
	binder.add(TextControls.createLabel(SyntaxDisplayInfo.getFilePatternHint(),
		SwtThreads.getDisposer().getHintFont(), Metrics.getDpiFactorOf(composite) * 400, composite));
	return composite;
	}
}
