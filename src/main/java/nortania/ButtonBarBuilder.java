package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Builder for a bar of confirmation buttons.
 */
public final class ButtonBarBuilder {
	private static final BooleanOption buttonsRightAlignedSetting= new ButtonsRightAlignedSetting();

	private static Boolean rightAlignedCache;
	
	public static boolean isDismissalRight(Display display) {
		return display.getDismissalAlignment() == SWT.RIGHT;
	}
	
	private final Composite parent;
	Composite buttonArea;
	List otherControls;
	List affirmationControls;
	List dangerousAffirmationControls;
	List cancelControls;
	Control messageControl;

	/**
	 * Creates a builder for a new bar of buttons.
	 * 
	 * @param parent The surrounding parent component.
	 */
	public ButtonBarBuilder(@NotNull Composite parent) {
		this.parent= parent;
	}

	/**
	 * Creates a new action button.
	 * <p>
	 * See {@link #createComponentButton} for buttons that are created with the registered component type.
	 * </p>
	 * 
	 * @param action	The action to execute when the button is pressed.
	 */
	public @NotNull Button createButton(@NotNull Action action, @NotNull ButtonType type) {
		Button button= ActionControls.createButton(action, getButtonArea());
		addButton(button, type);
		return button;
	}
	
	/**
	 * Creates a new button instance from the registered component type.
	 * <p>
	 * The type of the registered component <strong>must be a button</strong>.
	 * For all other custom control implementations, see {@link #createControl}.
	 * </p>
	 * 
	 * @param type The type of the button to create.
	 * @see #createButton(Action, ButtonType)
	 */
	@SuppressWarnings("null")
	public @NotNull Button createComponentButton(@NotNull ComponentFactory factory, @NotNull ButtonType type) {
		Button button= (Button) factory.createComponent(getButtonArea());
		addButton(button, type);
		return button;
	}
	
	/**
	 * Creates and adds a custom control by the given component factory.
	 * 
	 * @param factory The factory creating the component instance.
	 * @see #createComponentButton(ComponentFactory, ButtonType)
	 */
	public @NotNull Control createControl(@NotNull ComponentFactory factory) {
		Control control= (Control) factory.createComponent(getButtonArea());
		addControl(control, ButtonType.OTHER);
		return control;
	}

	/**
	 * Adds a new toggle checkbox to the bar of buttons.
	 */
	@SuppressWarnings("null")
	public @NotNull Button createTextButton(@NotNull String text) {
		return (Button) createControl((parent) -> WidgetFactory.createCheckbox(text, (Composite) parent));
	}

	/**
	 * Adds a label whose only content is an icon.
	 * 
	 * @param icon The icon displayed in the label.
	 */
	@SuppressWarnings("null")
	public @NotNull Label createImageLabel(@NotNull Image icon) {
		return (Label) createControl((parent) -> WidgetFactory.createImageLabel(icon, (Composite) parent));
	}
	
	/**
	 * Adds an icon label that shows a tooltip.
	 * 
	 * @param contentBuilder The callback invoked to fill the content of the tooltip.
	 */
	public void addTooltipLabel(@NotNull Consumer<? super TooltipBuilder> contentBuilder) {
		createControl((parent) -> {
			Label label= WidgetFactory.createImageLabel(Icons.infoIcon(), (Composite) parent);
			Tooltip tooltip= new Tooltip(label);
			tooltip.setCompact(false);
			label.setToolTipText(null);					
			
			TooltipBuilder tooltipBuilder= new TooltipBuilder(UiComponentType.tooltip, buttonArea, null);
			contentBuilder.accept(tooltipBuilder);
			
			StyledTextBuilder builder= new StyledTextBuilder();
			tooltipBuilder.apply(builder);
			tooltip.show(builder);
			
			label.setVisible(true);
			return label;
		});
	}
	
	/**
	 * Adds a clickable link.
	 * 
	 * @param label The label of link.
	 * @param handler The callback invoked when the link is clicked.
	 */
	@SuppressWarnings("null")
	public @NotNull Link createLink(@NotNull String label, @NotNull Listener handler) {
		return (Link) createControl((parent) -> WidgetFactory.createLink(label, handler, (Composite) parent));
	}
	
	public @NotNull Control build() {
		return applyLayout(new DefaultButtonLayout(this));
	}
	
	public @NotNull Control buildAlternate() {
		Check.assertTrue(dangerousAffirmationControls == null);
		return applyLayout(new AlternateButtonLayout(this));
	}
	
	private @NotNull Composite getButtonArea() {
		if (buttonArea == null) {
			buttonArea= WidgetFactory.createInheritingComposite(parent);
		}
		return buttonArea;
	}

	private void addButton(@NotNull Button button, @NotNull ButtonType type) {
		Check.assertTrue(button.getParent() == getButtonArea());
		addControl(button, type);
	}
	
	private void addControl(@NotNull Control control, @NotNull ButtonType type) {
		listFor(type).add(control);
	}
	
	private @NotNull List listFor(ButtonType type) {
		if (type == ButtonType.AFFIRMATION) {
			affirmationControls= ensureList(affirmationControls);
			return affirmationControls;
		}
		else if (type == ButtonType.AFFIRMATION_DANGEROUS) {
			dangerousAffirmationControls= ensureList(dangerousAffirmationControls);
			return dangerousAffirmationControls;
		}
		else if (type == ButtonType.CANCEL) {
			cancelControls= ensureList(cancelControls);
			return cancelControls;
		}
		else {
			otherControls= ensureList(otherControls);
			return otherControls;
		}
	}
	
	private @NotNull List ensureList(List list) {
		if (list == null) {
			return new ArrayList(2);
		}
		return list;
	}
	
	private @NotNull Control applyLayout(ButtonLayout layout) {
		Composite buttons= Check.notNull(buttonArea);
		
		GridCellBuilder d= GridCellBuilder.createDefault(buttons);
		layout.layoutButtons(d);
		layout.finish(d);
		
		return buttons;
	}
	
	final boolean isRightAligned() {
		if (rightAlignedCache == null) {
			boolean isRight= isDismissalRight(parent.getDisplay());
			rightAlignedCache= buttonsRightAlignedSetting.getValue(isRight);
		}
		return rightAlignedCache;
	}
}
