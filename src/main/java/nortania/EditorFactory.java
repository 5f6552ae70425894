package nortania;

public interface EditorFactory extends ContentSupplier {

    /**
     * Creates a new editor.
     * 
     * @param readonly defines if the returned instance is allowed to modify content or not.
     */
    public PatternFactory createEditor( boolean readonly );

}
