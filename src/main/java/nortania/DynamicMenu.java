/*
 * Rebuilds a dock menu's items every time it is shown. The old items are disposed, and then the
 * filler callback adds entries through a MenuContent wrapper that looks up each key's action in
 * the registry. A separator request sets a pending flag on the builder.
 */
package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Menu whose items are built anew by a callback each time it is shown, from the actions of a registry.
 */
public final class DynamicMenu implements DockMenuProvider {
  private final ActionRegistry2 bindings;
  private final Consumer<MenuContent> filler;

  public DynamicMenu(@NotNull ActionRegistry2 bindings, @NotNull Consumer<MenuContent> filler) {
    this.bindings = bindings;
    this.filler = filler;
  }

  @Override
  public void showMenu(@NotNull Menu container, @Nullable Point clickPoint) {
    // Disposing the old items first keeps the items from piling up when the menu is shown again.
    for (MenuItem item : container.getItems()) {
      item.dispose();
    }
    final MenuBuilder builder = new MenuBuilder(false, container);
    filler.accept(new Content(builder));
    builder.getMenu();
  }

  private final class Content implements MenuContent {
    private final MenuBuilder builder;

    Content(@NotNull MenuBuilder builder) {
      this.builder = builder;
    }

    @Override
    public void add(@NotNull ResourceKey key) {
      // A key with no registered action is skipped without an error.
      final Action action = bindings.getAction(key);
      if (action != null) {
        builder.addItem(action);
      }
    }

    @Override
    public void addSeparator() {
      builder.flagSeparatorPending();
    }
  }
}
