/*
 * Binds the editor's view shortcuts from the text settings of the state's second element, which is
 * cast to CompareSettings, together with a settings panel for them, then registers the
 * remember-as-default action over the same state.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public class ContentHighlighter {
	public static void highlight(
			@NotNull LinkedPair state,
			ShellProvider shellRef,
			MergeEditor editor,
			ActionRegistryImpl registry,
			ActionResolver actions
	) {
		CompareSettings compareSettings = (CompareSettings)state.getSecond();
		EditorShortcuts.bindViewShortcuts(
				editor,
				compareSettings.getSettings().getTextSettings(),
				true,
				shellRef,
				CompareSettingsPanel.createPanel(editor, state, shellRef),
				registry,
				actions
		);
		registry.register(EditorShortcuts.rememberAsDefaultAction, new ActionAdapter(state), actions);
	}
}
