/*
 * Content of a SplitPanel part: the first part calls load, the second calls loadWith, which does
 * nothing by default.
 */
package nortania;

public abstract class PartContent {
    protected abstract void load(ProcessingContext context);

    protected void loadWith(ProcessingContext context) {
    }
}
