/*
 * Reacts to the fixed-width checkbox by swapping the font combo's items between the full font list
 * and its fixed-width subset. The subset is measured on first use and cached. A selected font
 * missing from the subset is replaced by the subset's first entry. If no font qualifies, the
 * checkbox is cleared and disabled.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class FixedWidthFontFilter implements EditorListener
{
	private List cachedFonts;
	final TriStateCheckBox checkbox;
	final java.util.List fonts;
	final Composite p;
	final ChoiceOptionBase fontCombo;
	final FontSettingsEditor owner;

	FixedWidthFontFilter(final FontSettingsEditor owner, final TriStateCheckBox fixedWidthCheckbox, final java.util.List fonts, final Composite p,
			final ChoiceOptionBase fontCombo)
	{
		this.owner = owner;
		this.checkbox = fixedWidthCheckbox;
		this.fonts = fonts;
		this.p = p;
		this.fontCombo = fontCombo;
	}
	
	@Override
	public void editorChanged(@NotNull final EditorBase option)
	{
		if(checkbox.isSelected())
		{
			// Measured only once; later toggles reuse this list rather than measuring every font
			// again.
			if(cachedFonts == null)
				cachedFonts = filterFixedWidth(fonts, p);
			if(cachedFonts.size() > 0)
			{
				String selectedFont = fontCombo.getText();
				fontCombo.setItems(cachedFonts);
				if(selectedFont != null)
					fontCombo.select(cachedFonts.contains(selectedFont) ? selectedFont : (String)cachedFonts.get(0));
			}
			else
			{
				// An empty subset would leave the combo blank, so the filter is switched off and
				// locked.
				checkbox.setSelected(false);
				checkbox.setEnabled(false);
			}
		}
		else
			fontCombo.setItems(fonts);
	}
	
	private List filterFixedWidth(final java.util.List fonts, final Composite composite)
	{
		List fixedWidthFonts = new ArrayList(fonts.size());
		GC gc = new GC(composite);
		try
		{
			Font oldFont = gc.getFont();
			for(final String fontName: (List<String>)fonts)
			{
				// Each font is created at size 20 and measured, then the GC's old font is restored
				// before the new font is disposed.
				Font font = new Font(owner.getDisplay2(), fontName, 20, SWT.NORMAL);
				try
				{
					gc.setFont(font);
					// a font counts as fixed-width if narrow and wide characters take the same space
					int w0 = gc.stringExtent("0123456789").x;
					int w1 = gc.stringExtent("iiiiiiiiii").x;
					int w2 = gc.stringExtent("MMMMMMMMMM").x;
					// A proportional font fails here, because ten "i" are narrower than ten "M".
					if(w0 == w1 && w0 == w2)
						fixedWidthFonts.add(fontName);
				}
				finally
				{
					gc.setFont(oldFont);
					font.dispose();
				}
			}
		}
		finally
		{
			// The GC is disposed even when creating or measuring a font throws.
			gc.dispose();
		}
		return fixedWidthFonts;
	}
}
