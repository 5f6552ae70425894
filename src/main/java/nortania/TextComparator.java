/*
 * Base for text columns: subclasses implement format. getText turns a null format result into an
 * empty string, and fillText appends the formatted value. render appends only the reason from
 * isAvailable, which is null by default.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TextComparator extends AbstractCellRenderer
{
	@Nullable
	public abstract String format(@NotNull Object element);

	protected TextComparator(String languageId) {
		super(languageId);
	}
	
	@Override
	@NotNull
	public final String getText(@NotNull Object element) {
		final String text = format(element);
		return TextUtil.nullToEmpty(text);
	}
	
	@Override
	protected void fillText(@NotNull Object element, @NotNull ProcessingContext ctx) {
		ctx.append(format(element));
	}
	
	@Override
	public void render(@NotNull Object element, int columnIndex, @NotNull ProcessingContext ctx)	{
		final String unavailableReason = isAvailable(element);
		ctx.append(unavailableReason);
	}
	
	@Nullable
	protected String isAvailable(Object element) {
		return null;
	}
	
	/**
	 * Identical references, including both null, give 0. A nonzero result from
	 * compareObjectsNullsFirst is returned without the direction applied. Only when it gives 0
	 * does the direction-adjusted compareVersions result decide.
	 */
	protected final int compareStrings(@NotNull Object o1, @NotNull Object o2, boolean descending) {
		final String s1 = format(o1);
		final String s2 = format(o2);
		if (s1 == s2)
		{
			return 0;
		}
		
		final int compareResult = VersionUtils.compareObjectsNullsFirst(s1, s2);
		if (compareResult != 0) {
			return compareResult;
		}
		return VersionUtils.applyDirection(VersionUtils.compareVersions(s1, s2), descending);
	}
}
