/*
 * Binds a single-line TextInput to an integer kept within an inclusive range [minimum, maximum].
 * Text is read through Integer.parseInt and range-checked, and failures surface as
 * OperationException carrying an id, a message and a hint. getValueOrDefault turns any failure
 * into the minimum, and getValueOrThrow turns it into a VetoException. Values written through
 * setValue(int) are clamped first. Valid text is reformatted through the shared DecimalFormat when
 * the widget loses focus.
 */
package nortania;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntegerInputProvider
{
	/**
	 * The pattern "0" prints integers with no grouping or decimals, e.g. 12345 gives "12345" and
	 * -7 gives "-7".
	 */
	private static final NumberFormat integerFormat = new DecimalFormat( "0" );

	private final TextInput textInput;
	private final String fieldName;
	private final int minimum;
	private final int maximum;
	/**
	 * Formatted once, for the range message and for sizing the field.
	 */
	private final String minText;
	private final String maxText;

	public IntegerInputProvider(@Nullable String name, Composite parent, int minLines, int maxLines)
	{
		// The one name serves both as the field's displayed text and as the field name in
		// messages.
		this( name, name, parent, minLines, maxLines );
	}

	public IntegerInputProvider(@Nullable String text, @NotNull String fieldName, Composite parent, int minimum, int maximum)
	{
		// Precondition: minimum must not exceed maximum.
		Check.assertTrue( minimum <= maximum );
		this.minimum = minimum;
		this.maximum = maximum;
		this.fieldName = fieldName;
		this.textInput = TextInput.createSingleLine( text, parent );
		this.minText = formatNumber( minimum );
		this.maxText = formatNumber( maximum );

		// Sized from the longer bound text: for the range -100 to 50 the longer text is "-100", so
		// the limit is 4 and the minimum lines value is 5.
		int minLines = Math.max( minText.length(), maxText.length() );
		textInput.setTextLimit( minLines );
		textInput.setMinimumLines( minLines + 1 );
		textInput.setEditable( false );
		// reformat the entered value when the field loses the focus
		textInput.getTextWidget().addListener( SWT.FocusOut, event -> onTextChanged() );
	}

	public void setValue(@Nullable Integer value)
	{
		// A null value formats to null, so setValue(null) clears the field.
		String formatted = formatValue( value );
		String currentText = textInput.getEditText().getText();

		// Skips setText when the text already matches, e.g. value 42 with "42" shown.
		if( Objects.equals( formatted, currentText ) )
			return;

		textInput.setText( formatted );
	}

	public int getValue() throws OperationException
	{
		Integer parsed = parseValue();

		// Null here means there is no text; range and parse failures have already been thrown by
		// parseValue.
		if( parsed == null )
		{
			throw new OperationException( textInput, "qIntegerInputProviderEmpty", "The text in field '" + fieldName + "' must not be empty.", "You need provide a value." );
		}

		return parsed;
	}

	public int getValueOrDefault()
	{
		try
		{
			return getValue();
		}
		catch( OperationException e )
		{
			// Every failure, whether empty, unparsable or out of range, yields the minimum.
			return minimum;
		}
	}

	public void setValue(int value)
	{
		// Clamps into the range first: with 1 to 10, 15 becomes 10 and -3 becomes 1.
		if( value < minimum )
			value = minimum;
		else if( value > maximum )
			value = maximum;

		setValue( Integer.valueOf( value ) );
	}

	public int getValueOrThrow(String errorMessage) throws VetoException
	{
		// Missing text raises a VetoException without a message, while unparsable or out-of-range
		// text raises one carrying errorMessage.
		if( textInput.getText2() == null )
			throw new VetoException();

		try
		{
			Integer value = parseValue();

			if( value != null )
				return value;
		}
		catch( OperationException e )
		{
			// fall through
		}

		throw new VetoException( errorMessage );
	}

	public void assignMnemonics(MnemonicAssigner assigner)
	{
		textInput.assignMnemonics( assigner );
	}

	public TextInput getTextInput()
	{
		return textInput;
	}

	@NotNull
	public Control getControl()
	{
		return textInput.getMainControl();
	}

	public boolean isValid()
	{
		// Reflects only whether the input is enabled, not whether its text parses.
		return textInput.isEnabled();
	}

	@Nullable
	private Integer parseValue() throws OperationException
	{
		Integer parsed = parseText( textInput.getText2() );

		if( parsed == null )
			return null;

		try
		{
			int value = parsed;

			// Both bounds are inclusive: with 1 to 10, 0 is too low, 11 too high, and 1 and 10
			// pass.
			if( value < minimum )
			{
				throw new OperationException( textInput, "qIntegerInputProviderTooLow", "The minimum allowed value is " + minimum + ".", rangeMessage() );
			}

			if( value > maximum )
			{
				throw new OperationException( textInput, "qIntegerInputProviderTooHigh", "The maximum allowed value is " + maximum + ".", rangeMessage() );
			}

			return parsed;
		}
		catch( NumberFormatException e )
		{
			throw new OperationException( textInput, "qIntegerInputProviderUnparsable", "The entered value could not be parsed.", Messages.forField( fieldName ) );
		}
	}

	@NotNull
	private String rangeMessage()
	{
		return fieldName + " must be in the range from " + minText + " to " + maxText + ".";
	}

	/**
	 * Reformats on focus loss without a range check: "007" becomes "7" and "+5" becomes "5", while
	 * unparsable text stays as typed because the exception is ignored.
	 */
	private void onTextChanged()
	{
		try
		{
			Integer value = parseText( textInput.getText2() );
			setValue( value );
		}
		catch( OperationException e )
		{
			// ignore
		}
	}

	@Nullable
	private String formatValue(@Nullable Integer value)
	{
		return value != null ? formatNumber( value ) : null;
	}

	private String formatNumber(int value)
	{
		return integerFormat.format( value );
	}

	@Nullable
	private Integer parseText(@Nullable String text) throws OperationException
	{
		if( text == null )
			return null;

		try
		{
			// Integer.parseInt accepts an optional sign and digits only, so " 5" or "5.0" lands in
			// the catch.
			return Integer.parseInt( text );
		}
		catch( NumberFormatException e )
		{
			throw new OperationException( textInput, "qIntegerInputProviderInvalidValue", Messages.forField( fieldName ), rangeMessage() );
		}

	}
}
