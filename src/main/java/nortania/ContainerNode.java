/*
 * A named tree node exposing child files and child folders.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ContainerNode extends NamedNode {
    @NotNull
    List getFiles();

    @NotNull
    List getFolders();
}
