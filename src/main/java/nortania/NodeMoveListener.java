/*
 * Receives a tree node before and after it is moved.
 */
package nortania;

public interface NodeMoveListener {

    public void beforeMove(TreeNode node);

    public void afterMove(TreeNode node);

}
