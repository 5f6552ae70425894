/*
 * Wraps a ViewContext stored under a "compareSettings" child of a property node, and forwards
 * copying and view attachment to it. wrap pairs the given instance with a fresh one on its own
 * root node; attaching one instance to another copies the other's values in.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class CompareSettings implements DiffViewInitializer, Linkable
{
	private final ViewContext settings;
	
	@NotNull
	public static LinkedPair wrap(@NotNull final CompareSettings initialSettings)
	{
		return new LinkedPair(initialSettings, new CompareSettings());
	}
	
	private CompareSettings()
	{
		this(Settings2.createRoot());
	}
	
	public CompareSettings(@NotNull final PropertyNode parent)
	{
		settings = new ViewContext(parent.getOrCreateChild("compareSettings"));
	}
	
	public void copyFrom(@NotNull final CompareSettings other)
	{
		settings.copyFrom(other.settings);
	}
	
	@Override
	public void attach(@NotNull final DiffViewHandle viewSettings)
	{
		settings.attach(viewSettings);
	}
	
	@NotNull
	public ViewContext getSettings()
	{
		return settings;
	}
	
	@Override
	public void attach(@NotNull final Linkable other)
	{
		// The cast throws ClassCastException when the linked object is not a CompareSettings.
		copyFrom((CompareSettings)other);
	}
}
