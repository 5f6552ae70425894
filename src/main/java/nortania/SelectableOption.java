/*
 * A toggle option that can also be set, as saveSelection does with a checkbox state.
 */
package nortania;

public interface SelectableOption extends ToggleOption
{
    void setSelected(final boolean p0);
}
