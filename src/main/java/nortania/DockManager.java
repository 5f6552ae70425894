/*
 * Keeps a tree of ItemGroup, Leaf and LayoutItem nodes that says where each registered content
 * sits, and rebuilds the SWT split panes and tab containers from that tree. Contents must all be
 * added with addContent before setLayout, and every layout passed in must name exactly the
 * registered ids. Each change (drop, pin, focus, activate) first calls detachActive to copy the
 * current sash weights into the tree, then edits the tree, then calls relayout. Relayout parks
 * every content in the hidden host, disposes the old composites, builds new ones from a copy of
 * the tree and notifies listeners. The parents map links the new composites to tree nodes, and
 * while activeId is set a one-item layout replaces the tree.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements auto-layout with drag-and-drop rearrangement.
 *
 */
public final class DockManager {
  private static final Logger log = Log2.getLogger("q.dockmanager");
  /**
   * Content per id, filled only by addContent; coversAllContents compares a layout's ids against
   * this key set.
   */
  final Map<String, DockContent> entries = new HashMap<>();
  private final List<DockAction> listeners = new ArrayList<>();
  /**
   * Maps each composite built by applyLayout to the layout node it shows; cleared on every
   * rebuild, filled through linkParents and read by dropItem to find the target leaf.
   */
  private final Map<Composite, LayoutChild> parents = new HashMap<>();
  final DockDragController dropTracker;
  private final DockSplitPane rootPane;
  /**
   * Hidden child of rootPane that holds every content control between rebuilds; attachAll
   * reparents into it and disposeChildren spares it.
   */
  private final Composite host;
  /**
   * Non-null while setActiveContent shows one content alone; null means the regular layout in root
   * is on screen.
   */
  String activeId;
  /** Height of header cell */
  int headerHeight;
  /** Current layout */
  private ItemGroup root;
  DockContentRegistrar registrar;

  public DockManager(@NotNull Composite parent) {
    // Root pane is vertical because createFolder(false, ...) passes SWT.VERTICAL | SWT.SMOOTH.
    rootPane = createFolder(false, parent);
    dropTracker = new DockDragController(this);
    host = new Composite(rootPane, SWT.NONE);
    host.setVisible(false);
    host.setData("miratra.border", Boolean.TRUE);
  }

  public Composite getFolder() {
    return rootPane;
  }

  @NotNull
  public ItemGroup getLayout() {
    return root;
  }

  /**
   * Requires: coversAllContents(root)
   */
  public void setLayout(@NotNull ItemGroup root) {
    Check.assertTrue(coversAllContents(root));
    // Passing the same tree again returns early, so no controls are rebuilt.
    if (this.root == root) {
      return;
    }
    // Header height and the deferred reskin are done only for the first layout.
    final boolean first = this.root == null;
    if (first) {
      updateTabHeight();
      SwtThreads.asyncExecOnControl(() -> rootPane.reskin(SWT.ALL), rootPane);
    }
    this.root = root;
    relayout();
  }

  public void addContent(@NotNull Setting2 factory) {
    // Contents can only be added before any layout exists, so the tree never lacks a newer id.
    Check.assertTrue(root == null);
    final String id = factory.getKey();
    Check.assertTrue(LayoutIO.isValidId(id));
    Check.assertTrue(!entries.containsKey(id));
    factory.setValidator(this);
    entries.put(id, new DockContent(this, factory, host));
  }

  public boolean coversAllContents(ItemGroup root) {
    if (root == null) {
      return false;
    }

    final Set<String> ids = new HashSet<>();
    root.collectIds(ids);
    // Equality of id sets: a tree missing a registered id or naming an unknown one fails, while
    // duplicate ids in the tree collapse in the set and are not caught here.
    return ids.equals(entries.keySet());
  }

  public void detachActive() {
    if (root == null) {
      return;
    }

    // Passing null records the weights of every visible child, not just one control; activeId is
    // left as it is.
    layoutFolder(rootPane, null);
  }

  /**
   * Returns false when the id is already active; otherwise switches the active content, or, with
   * none active, focuses it and selects it in its container.
   */
  public boolean activate(@NotNull String id) {
    if (activeId != null) {
      if (Objects.equals(activeId, id)) {
        return false;
      }
      // switch directly between contents
      setActiveContent(id);
      return true;
    }
    // An unknown id makes focus throw NamedException from getItem before selectInContainer is
    // reached.
    final boolean changed = focus(id);
    entries.get(id).selectInContainer();
    return changed;
  }

  public boolean hasActive() {
    return activeId != null;
  }

  /**
   * Returns true only when the layout was changed and rebuilt; a hidden item with ensureVisible
   * false, or a shown item already selected in its leaf, returns false.
   */
  public boolean focusContent(@NotNull String id, boolean ensureVisible) {
    final LayoutItem item = getItem(id);
    if (!item.isPlus() && !ensureVisible) {
      return false;
    }

    final Leaf option = item.getOwner();
    if (item.isPlus() && Objects.equals(id, option.getSelectedId())) {
      // already visible and selected
      return false;
    }

    // Weights are stored before the tree changes so the rebuild keeps the sizes the user set.
    layoutFolder(rootPane, null);
    item.setPlus(true);

    option.setSelectedId(id);
    relayout();
    return true;
  }

  /**
   * A DockContainer target moves the dragged item into that leaf; a DockSplitPane target puts it
   * in a new leaf beside relativeToTabFolder, on the side given by relativeToSide.
   */
  void dropItem(@NotNull HeaderCell draggedItem, @NotNull Composite targetControl, @Nullable DockContainer relativeToTabFolder, int relativeToSide) {
    log.info("dropping " + draggedItem + " to " + targetControl + " relative to " + relativeToTabFolder + " " + relativeToSide);
    log.info("current layout: " + LayoutIO.toText(root));
    // findKey walks up from the header's control, so a nested child still resolves to its content
    // id.
    final String id = findKey(draggedItem.getPrimaryControl());
    if (id == null) {
      throw new BugException("unexpected dragged item " + Debug.dump(draggedItem));
    }

    if (targetControl instanceof DockContainer) {
      Check.assertTrue(relativeToTabFolder == null);
      Check.assertTrue(relativeToSide == 0);

      // drop into an existing tab folder
      detachActive();

      final LayoutItem plus = LayoutIO.findItem(id, root);
      Check.assertTrue(plus.isPlus());
      plus.getOwner().removeOption(plus);

      final LayoutChild rootChild = parents.get(targetControl);
      Check.assertTrue(rootChild instanceof Leaf);
      final Leaf rootPlus = (Leaf)rootChild;
      rootPlus.addOption(plus);
      rootPlus.setSelectedId(id);
    } else if (targetControl instanceof DockSplitPane) {
      if (relativeToTabFolder == null) {
        throw new BugException("expected relativeToTabFolder");
      }

      final String relativeId = findKey(relativeToTabFolder.getItem(0).getPrimaryControl());
      if (relativeId == null) {
        throw new BugException("unexpected relativeToTabFolder " + relativeToTabFolder);
      }

      // Example: relativeToSide -1 gives inverted true and deltaL 0, so the new leaf goes before
      // the target; +2 gives inverted false and deltaL 1, so it goes right after it.
      final boolean inverted = Math.abs(relativeToSide) == 1;
      final int deltaL = relativeToSide < 0 ? 0 : 1;

      detachActive();

      // the leaf next to which the item is dropped
      final LayoutItem relativeElementId = LayoutIO.findItem(relativeId, root);
      Check.assertTrue(relativeElementId.isPlus());
      final Leaf plusOptionParent = relativeElementId.getOwner();

      final LayoutItem itemB = LayoutIO.findItem(id, root);
      Check.assertTrue(itemB.isPlus());
      itemB.getOwner().removeOption(itemB);

      // The index is read after the dragged item has left its old leaf; normalize below runs on
      // the tree before relayout.
      final ItemGroup relativeParent = plusOptionParent.getParent();
      final int indexInParent = relativeParent.indexOfChild(plusOptionParent);

      // When the parent group's orientation differs from the one wanted, the target leaf is
      // wrapped in a new group so the new leaf can sit beside it on the other axis.
      if (relativeParent.getInverted() != inverted) {
        // wrap the target leaf into a new group of the other orientation
        relativeParent.remove(plusOptionParent);
        final ItemGroup orthogonal = new ItemGroup();
        orthogonal.addLeaf(plusOptionParent);

        relativeParent.insertGroup(indexInParent, orthogonal);

        final Leaf newOption = new Leaf();
        newOption.addOption(itemB);
        // Inside the new group the target leaf is at index 0, so deltaL 0 puts the dropped leaf
        // first and 1 puts it second.
        orthogonal.insertLeaf(deltaL, newOption);
      } else {
        final Leaf newOption = new Leaf();
        newOption.addOption(itemB);
        relativeParent.insertLeaf(indexInParent + deltaL, newOption);
      }
    } else {
      throw new BugException("unsupported composite " + targetControl);
    }

    root.normalize();
    log.info("new layout: " + LayoutIO.toText(root));
    relayout();
  }

  /**
   * Unpinning is refused while the content's factory reports invalid; asking for the state the
   * item already has does nothing.
   */
  private void setPinned(boolean plus, String id) {
    final DockContent factory = Check.requireNonNull(entries.get(id));
    // unpinning requires a valid content
    if (!plus) {
      if (!factory.contentFactory.isValid()) {
        return;
      }
    }

    final LayoutItem item = Check.requireNonNull(factory.layoutHost);
    if (item.isPlus() == plus) {
      return;
    }


    detachActive();
    item.setPlus(plus);
    relayout();
  }

  /** Focus content, making it visible if needed */
  private boolean focus(@NotNull String id) {
    return focusContent(id, true);
  }

  /**
   * A non-null id shows only that content through a throwaway layout, leaving root untouched; null
   * clears activeId and rebuilds from root.
   */
  final void setActiveContent(@Nullable String id) {
    if (Objects.equals(activeId, id)) {
      return;
    }
    if (id != null) {
      // Fails before any state changes if the id is not registered.
      Check.requireNonNull(entries.get(id));

      detachActive();
      activeId = id;
      // show only the active content
      final ItemGroup dummyLayout = LayoutIO.newLayout();
      dummyLayout.addOption(activeId, 0, 0, true);
      // applyLayout is called directly rather than relayout, so root stays the regular layout to
      // restore later.
      applyLayout(dummyLayout);
    } else {
      // restore the regular layout
      activeId = null;
      relayout();
    }
  }

  /** Unpins the given content */
  final void unpin(@NotNull String id) {
    setPinned(false, id);
    Metrics.setFocusIfNeeded(rootPane);
  }

  private void updateTabHeight() {
    // Largest preferred height among title controls; contents without one are skipped. Example:
    // titles of 22 and 26 pixels give 26, and no titles give 0.
    headerHeight = 0;
    for (DockContent factory : entries.values()) {
      if (factory.titleControl == null) {
        continue;
      }
      headerHeight = Math.max(headerHeight, SizeUtils.preferredSize(factory.titleControl).y);
    }
    rootPane.getShell().layout();
  }

  private void relayout() {
    applyLayout(root);
  }

  private void applyLayout(@NotNull ItemGroup root) {
    log.info("layout: " + LayoutIO.toText(root));
    // Any drag in progress is ended before the controls it refers to are disposed.
    dropTracker.endDrag();

    root.walk(new DockLayoutListener(this));

    // Redraw is suspended during the rebuild and restored in finally even if building throws;
    // listeners run only after a successful rebuild.
    rootPane.setRedraw(false);
    try {
      // Contents must be moved into host before disposeChildren, or disposing the old composites
      // would also dispose the content controls.
      attachAll();
      disposeChildren();

      // The widgets are built from a copy of the tree while the original root is passed along for
      // lookups such as linkParents.
      final ItemGroup deepCopyLayout = LayoutIO.copyLayout(root);
      parents.clear();

      {
        // build new container parents and UI elements
        final HashMap createdParents = new HashMap<>();
        final Map<LayoutChild, Composite> newParents = new HashMap<>();
        // Seeds the walk: the copied root maps to rootPane, so top-level children are created
        // inside it.
        newParents.put(deepCopyLayout, rootPane);
        deepCopyLayout.walk(new LayoutCopyVisitor(this, createdParents, root, newParents));
      }
      rootPane.layout(true, true);
    } finally {
      rootPane.setRedraw(true);
    }
    fireLayoutChanged();
  }

  /**
   * Walks up from the item's leaf in the tree and up from parent in the widget tree in step,
   * mapping each composite to its node; a composite already mapped must map to the same node.
   * Example: leaf under one group under root maps container to leaf, its parent to the group, then
   * stops with parent expected to be rootPane.
   */
  final void linkParents(String id, Composite parent, ItemGroup origRoot) {
    LayoutItem item = LayoutIO.findItem(id, origRoot);
    LayoutChild src = item.getOwner();

    while (src != origRoot) {
      src = Check.requireNonNull(src);
      parent = Check.requireNonNull(parent);
      final LayoutChild prev = parents.get(parent);
      if (prev == null) {
        parents.put(parent, src);
      } else {
        Check.assertTrue(prev == src);
      }

      src = src.getParent();
      parent = parent.getParent();
    }

    // The widget nesting depth must equal the tree depth from the leaf up to the root.
    Check.assertTrue(parent == rootPane);
  }

  private void attachAll() {
    for (DockContent factory : entries.values()) {
      factory.reparent(host);
    }
  }

  private void disposeChildren() {
    // dispose all old control composites
    for (Control control : rootPane.getChildren()) {
      if (control == host) {
        // leave it
      } else {
        control.dispose();
      }
    }
  }

  /** Stores the current weights of the folder's children into the layout, recursively */
  private void layoutFolder(@NotNull DockSplitPane folder, @Nullable Control activeControl) {
    // Sash positions are pushed into the pane's weights before they are read below.
    folder.applyCurrentWeights();
    final Point size = folder.getSize();
    final boolean horizontal = (folder.getOrientation() & SWT.HORIZONTAL) != 0;
    // Length on the other axis, shared by all children. Example: a horizontal pane of 800x300 with
    // a child weight of 500 stores weightX 500 and weightY 300.
    final int totalLength = Math.max(0, horizontal ? size.y : size.x);

    for (Control control : folder.getChildren()) {
      if (!control.getVisible()) {
        continue;
      }

      // the matching control, or all if activeControl == null
      if (activeControl == null || control == activeControl) {
        final Set<LayoutItem> items = getItemsFor(control);
        if (items.size() > 0) {
          final int itemLength = folder.getWeight(control);

          for (LayoutItem item : items) {
            if (horizontal) {
              item.setWeightX(itemLength);
              item.setWeightY(totalLength);
            } else {
              item.setWeightX(totalLength);
              item.setWeightY(itemLength);
            }
          }
        }
      }

      // Nested panes are processed recursively; a container records which of its tabs is selected
      // so the rebuilt leaf reopens on it.
      if (control instanceof DockSplitPane innerFolder) {
        layoutFolder(innerFolder, activeControl);
      } else if (control instanceof DockContainer tabFolder) {
        // Throws BugException if the container's header belongs to no registered content.
        final DockContent container = findEntry(Check.requireNonNull(tabFolder.getHeader()));
        container.layoutHost.getOwner().setSelectedId(container.layoutHost.getId());
      }
    }
  }

  @NotNull
  private LayoutItem getItem(@NotNull String id) {
    final DockContent factory = entries.get(id);
    if (factory == null) {
      // Unknown ids fail here with NamedException rather than returning null.
      throw new NamedException(id);
    }

    return Check.requireNonNull(factory.layoutHost);
  }

  @NotNull
  private Set<LayoutItem> getItemsFor(@NotNull Control control) {
    // Only containers hold items; the set is created on the first match and returned read-only.
    if (!(control instanceof DockContainer)) {
      return Collections.emptySet();
    }

    Set<LayoutItem> result = null;
    for (Map.Entry<String, DockContent> e : entries.entrySet()) {
      final DockContent data = e.getValue();
      if (data.containerItem != null && data.getContainer() == control) {
        if (result == null) {
          result = new HashSet<>();
        }
        result.add(data.layoutHost);
      }
    }
    return result != null
            ? Collections.unmodifiableSet(result)
            : Collections.emptySet();
  }

  private DockContent findEntry(@NotNull HeaderCell parentItem) {
    for (DockContent factory : entries.values()) {
      // Headers are compared by identity, not equals.
      if (factory.containerItem != null && factory.containerItem == parentItem) {
        return factory;
      }
    }
    throw new BugException("no dockControl for item " + parentItem.getDisplayName());
  }

  private DockSplitPane createFolder(boolean horizontal, Composite parent) {
    return new DockSplitPane(parent, (horizontal ? SWT.HORIZONTAL : SWT.VERTICAL) | SWT.SMOOTH);
  }

  final void fireLayoutChanged() {
    // Listeners run in list order after each completed rebuild.
    for (DockAction listener : listeners) {
      listener.run();
    }
  }

  /** Walks up from the given control to the next control that has been registered, and returns its ID */
  @Nullable
  private String findKey(@NotNull Control control) {
    // The key map is rebuilt on every call from each content's wrapper and title control.
    Map<Control, String> keys = buildKeyMap();

    // walk up the hierarchy
    Control walk = control;
    while (walk != null) {
      final String id = keys.get(walk);
      if (id != null) {
        return id;
      }
      walk = walk.getParent();
    }
    // Null when no ancestor is registered; dropItem turns that into a BugException.
    return null;
  }

  private Map<Control, String> buildKeyMap() {
    Map<Control, String> keys = new HashMap<>();
    for (Map.Entry<String, DockContent> e : entries.entrySet()) {
      final String key = e.getKey();
      final DockContent data = e.getValue();
      keys.put(data.wrapper, key);
      if (data.titleControl != null) {
        keys.put(data.titleControl, key);
      }
    }
    return keys;
  }
}
