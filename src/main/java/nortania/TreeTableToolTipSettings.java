package nortania;

/**
 * Defines the tool tip preference setting for tree tables.
 */
public interface TreeTableToolTipSettings {
    
    public static final TreeTableToolTipSettings DEFAULT = () -> true;
    
    /**
     * Returns true, if file tool tips shall be shown in the file lists, otherwise false.
     */
    public boolean isShowTreeTableToolTips();
}
