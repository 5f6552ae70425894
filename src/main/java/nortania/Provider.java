package nortania;

import java.util.List;

/** Provides the child folders of a tree node. */
public interface Provider<T> {
  List getChildFolders(T node);
}
