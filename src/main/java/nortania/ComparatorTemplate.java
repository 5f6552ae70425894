package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for columns whose rows are compared by their formatted text.
 */
public abstract class ComparatorTemplate extends TextComparator 
{
	protected ComparatorTemplate(String languageId) {
		super(languageId);
	}
	
	@Override
	public final int compare(@NotNull Object o1, @NotNull Object o2, boolean isDescending) {
		return compareStrings(o1, o2, isDescending);
	}

}
