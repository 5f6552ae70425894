/*
 * Supplies a container's child folders to Provider through getFolders.
 */
package nortania;

import java.util.List;

public class FolderChildrenProvider implements Provider<ContainerNode> {
    @Override
    public List getChildFolders(final ContainerNode node) {
        return node.getFolders();
    }
}
