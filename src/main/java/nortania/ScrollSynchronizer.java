/*
 * Keeps the horizontal scroll position of several text views in step. linkAll creates one
 * synchronizer per view, with that view as the source and every other view as a target. Each
 * synchronizer is fired both by its view's scroll listener and by selection on its horizontal
 * scrollbar. Positions are mapped between scroll ranges of different widths through
 * MathUtils.scale.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;

public final class ScrollSynchronizer
{
	private final StyledText sourceText;
	private final List otherTexts;
	/**
	 * Starts at -1 so the first event always propagates; later events at an unchanged pixel are
	 * dropped.
	 */
	private int lastPixel = -1;

	/**
	 * With n views, this builds n synchronizers, each with n-1 targets.
	 */
	public static void linkAll(@NotNull final LineTextView... views)
	{
		for (final LineTextView otherView : views)
		{
			final List otherWidgets = new ArrayList();
			for (final LineTextView widget : views)
			{
				if (widget != otherView)
				{
					otherWidgets.add(widget.getTextWidget());
				}
			}

			final EditorDocument fineText = otherView.getTextWidget();
			final ScrollSynchronizer scrollSync = new ScrollSynchronizer(fineText, otherWidgets);
			final Listener listener = event -> scrollSync.onScroll();
			otherView.addScrollListener((TextViewScrollListener) view -> scrollSync.onScroll());
			fineText.getHorizontalBar().addListener(SWT.Selection, listener);
		}
	}

	public ScrollSynchronizer(final StyledText sourceText, final List otherTexts)
	{
		this.sourceText = sourceText;
		this.otherTexts = otherTexts;
	}

	public void onScroll()
	{
		// Events can arrive after the widget is disposed; they are ignored.
		if (this.sourceText.isDisposed())
		{
			return;
		}
		final int horizontalPixel = this.sourceText.getHorizontalPixel();
		if (horizontalPixel == this.lastPixel)
		{
			return;
		}
		this.lastPixel = horizontalPixel;
		final ScrollBar horizontals = this.sourceText.getHorizontalBar();
		// Highest reachable scroll offset: a maximum of 1000 with a thumb of 200 gives 800.
		final int hmax = horizontals.getMaximum() - horizontals.getThumb();
		for (final StyledText text : (List<StyledText>) this.otherTexts)
		{
			this.scrollText(horizontalPixel, hmax, text);
		}
	}

	private void scrollText(final int vpos, final int vmax, final StyledText text)
	{
		final ScrollBar bar = text.getHorizontalBar();
		// Maps the position into the target's own reachable range; redraw and update repaint the
		// target immediately.
		text.setHorizontalPixel(MathUtils.scale(vpos, 0, vmax, 0, bar.getMaximum() - bar.getThumb()));
		text.redraw();
		text.update();
	}
}
