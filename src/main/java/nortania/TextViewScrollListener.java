package nortania;

/** Scroll listener of a text view, used to synchronize scrolling of several views. */
public interface TextViewScrollListener extends ScrollListener {
}
