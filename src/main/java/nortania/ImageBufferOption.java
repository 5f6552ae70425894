/*
 * Declares the boolean option, false by default and needing no restart, that the table view reads
 * to decide on image buffering.
 */
package nortania;

class ImageBufferOption extends @BooleanOptionAnnotation(key="ui.tablelike.useImageBuffer", def=false,
     needsRestart = false, desc="Specifies whether Table-like components will " +
     "use image buffers to reduce possibly expensive repaints.") BooleanOption {
}
