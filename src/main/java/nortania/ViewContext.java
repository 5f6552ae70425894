/*
 * Holds per-view comparison preferences in a PropertyNode and turns them into the options a diff
 * view uses. Each boolean is a BooleanSetting2 under its own key, the inner-line type is read and
 * written by key directly, and text settings live in a child node. attach(DiffViewHandle) pushes a
 * newly built Environment2 and the text settings to a view. copyFrom and attach(Linkable) copy
 * every setting from another context.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ViewContext implements DiffViewInitializer, Linkable {

    /**
     * One static option shared by all contexts and not stored under their preferences; it only
     * matters when ignoreWhitespace is on.
     */
    private static final BooleanOption ignoreAllWhitespaceSetting = new IgnoreWhitespaceSetting();

    private final PropertyNode preferences;
    private final EditorSettings2 textSettings;
    private final IgnoreWhitespacePreference ignoreWhitespaceOption;
    private final BooleanSetting2 ignoreLineSeparators;
    private final BooleanSetting2 ignoreCaseChanges;
    private final BooleanSetting2 trimInnerLineChanges;
    private final BooleanSetting2 unifiedScrollBarVisible;
    private final BooleanSetting2 splitLeadingAndTrailing;
    private final BooleanSetting2 coalesceNearbyChangeBlocks;

    /**
     * This default is in place before the constructor body runs, so it is the value passed to
     * readFrom at construction.
     */
    private InnerLineComparisonType innerLineComparisonType = InnerLineComparisonType.ALPHA_NUMERIC;

    @NotNull
    public static LinkedPair toOptions(@NotNull final ViewContext context) {
        // Pairs the given context with a new one built on a fresh root node from
        // Settings2.createRoot.
        return new LinkedPair(context, new ViewContext());
    }

    public ViewContext() {
        this(Settings2.createRoot());
    }

    public ViewContext(@NotNull PropertyNode preferences) {
        this.preferences = preferences;
        // Text settings are kept in the textSettings child node, separate from the boolean keys
        // below.
        this.textSettings = new EditorSettings2(preferences.getOrCreateChild("textSettings"));

        this.ignoreLineSeparators = new BooleanSetting2("ignoreLineSeparators", true, preferences);
        this.ignoreWhitespaceOption = new IgnoreWhitespacePreference( preferences);
        this.ignoreCaseChanges = new BooleanSetting2("ignoreCaseChanges", false, preferences);
        this.trimInnerLineChanges = new BooleanSetting2("trimInnerLineChanges", true, preferences);
        this.unifiedScrollBarVisible = new BooleanSetting2("unifiedScrollBarVisibleOption", true, preferences);

        this.innerLineComparisonType = InnerLineComparisonType.readFrom("innerLineComparisonType", innerLineComparisonType, preferences);
        this.splitLeadingAndTrailing = new BooleanSetting2("splitLeadingAndTrailingAdditionsAndRemovals",false, preferences);
        this.coalesceNearbyChangeBlocks = new BooleanSetting2("coalesceNearbyChangeBlocks", true, preferences);
    }

    /**
     * Goes through this context's own setters and settings, so values land in its own preferences.
     * The inner-line type is written only when it differs.
     */
    public void copyFrom(@NotNull final ViewContext other) {
        textSettings.copyFrom(other.textSettings);
        ignoreLineSeparators.setValue(other.ignoreLineSeparators.getValue());
        setIgnoreWhitespace(other.isIgnoreWhitespace());
        ignoreCaseChanges.setValue(other.ignoreCaseChanges.getValue());
        trimInnerLineChanges.setValue(other.trimInnerLineChanges.getValue());
        unifiedScrollBarVisible.setValue(other.unifiedScrollBarVisible.getValue());
        setInnerLineComparisonType(other.innerLineComparisonType);
        splitLeadingAndTrailing.setValue(other.splitLeadingAndTrailing.getValue());
        coalesceNearbyChangeBlocks.setValue(other.coalesceNearbyChangeBlocks.getValue());
    }

    @Override
    public void attach(@NotNull final DiffViewHandle view) {
        // The model is set before the text settings are written to the view.
        view.setModel(toCompareOptions());
        textSettings.writeTo(view);
    }

    public Environment2 toCompareOptions() {
        // With the option off the result is none, regardless of the global setting. With the
        // option on, the global setting on gives all and off gives leading_and_trailing.
        final TrimMode trimMode = ignoreWhitespaceOption.getValue()
                ? ignoreAllWhitespaceSetting.getValue() ? TrimMode.all : TrimMode.leading_and_trailing
                : TrimMode.none;
        return new Environment2(trimMode,
                isIgnoreCaseChanges(), isIgnoreLineSeparators(), isTrimInnerLineChanges(),
                innerLineComparisonType, new ChangeBlockOptions(splitLeadingAndTrailing.getValue(), coalesceNearbyChangeBlocks.getValue()));
    }

    @NotNull
    public InnerLineComparisonType getInnerLineComparisonType() {
        return innerLineComparisonType;
    }

    public void setInnerLineComparisonType(final InnerLineComparisonType type) {
        // The identity check skips the preference write when the type is unchanged.
        if (type == innerLineComparisonType) {
            return;
        }

        innerLineComparisonType = type;
        InnerLineComparisonType.writeTo("innerLineComparisonType", type, preferences);
    }

    public boolean isSplitLeadingAndTrailing() {
        return splitLeadingAndTrailing.getValue();
    }

    public void setSplitLeadingAndTrailing(final boolean value) {
        // Same guard as the other setters: no setValue call when the value is already set.
        if (splitLeadingAndTrailing.getValue() == value) {
            return;
        }
        splitLeadingAndTrailing.setValue(value);
    }

    public boolean isCoalesceNearbyChangeBlocks() {
        return coalesceNearbyChangeBlocks.getValue();
    }

    public void setCoalesceNearbyChangeBlocks(final boolean value) {
        if (value == coalesceNearbyChangeBlocks.getValue()) {
            return;
        }
        coalesceNearbyChangeBlocks.setValue(value);
    }

    public boolean isTrimInnerLineChanges() {
        return trimInnerLineChanges.getValue();
    }

    public void setTrimInnerLineChanges(final boolean value) {
        if (value == isTrimInnerLineChanges()) {
            return;
        }
        trimInnerLineChanges.setValue(value);
    }

    @NotNull
    public EditorSettings2 getTextSettings() {
        return textSettings;
    }

    public @NotNull BooleanSetting2 getIgnoreLineSeparators() {
        return ignoreLineSeparators;
    }

    public boolean isIgnoreWhitespace() {
        return ignoreWhitespaceOption.getValue();
    }

    public void setIgnoreWhitespace(boolean value) {
        ignoreWhitespaceOption.setValue(value);
    }

    /**
     * Only changes to the whitespace option reach this listener; no other setting is hooked up
     * here.
     */
    public void addListener(ChangeListener4 listener) {
        ignoreWhitespaceOption.addListener(listener);
    }

    public @NotNull BooleanSetting2 getIgnoreCaseChanges() {
        return ignoreCaseChanges;
    }

    public @NotNull BooleanSetting2 getUnifiedScrollBarVisible() {
        return unifiedScrollBarVisible;
    }

    private boolean isIgnoreLineSeparators() {
        return ignoreLineSeparators.getValue();
    }

    private boolean isIgnoreCaseChanges() {
        return ignoreCaseChanges.getValue();
    }

    @Override
    public void attach(@NotNull Linkable linkable) {
        // Any Linkable that is not a ViewContext makes the cast throw ClassCastException.
        copyFrom((ViewContext) linkable);
    }
}
