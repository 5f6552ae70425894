/*
 * An on/off option that exposes its current state and a default XML name.
 */
package nortania;

public interface ToggleOption
{
    boolean isSelected();
    
    String defaultXmlName();
}
