/*
 * Table column labels showing each mapping's language name; the key given to the base class
 * matches the controller's sort key.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class LanguageLabelProvider extends ComparatorTemplate{

final FilePatternsController controller;

LanguageLabelProvider(FilePatternsController controller, String key){
	super(key);
    this.controller = controller;
    }

public String languageName(@NotNull FileTypeMapping mapping){
	return mapping.getLanguage().getName3();
	}

@Override
public String format(@NotNull Object element){
	return languageName((FileTypeMapping)element);
	}
}
