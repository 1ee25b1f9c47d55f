package com.branerix.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree the session editor shows (not part of the component file). The root of the
 * tree is an invisible node whose children are the top-level items.
 */
public class ControllerTree
{
  private String text;

  private ControllerTree parent=null;

  private final List<ControllerTree> children=new ArrayList<ControllerTree>();

  public ControllerTree(String p_text)
  {
    text=p_text;
  }

  public void setText(String p_text)
  {
    text=p_text;
  }

  public ControllerTree getParent()
  {
    return parent;
  }

  public void addChild(ControllerTree child)
  {
    children.add(child);
    child.parent=this;
  }

  /**
   * Inserts the child at the index (0 = first).
   */
  public void addChild(int index, ControllerTree child)
  {
    children.add(index, child);
    child.parent=this;
  }

  public void removeChild(ControllerTree child)
  {
    children.remove(child);
    child.parent=null;
  }

  public void removeChild(int index)
  {
    children.remove(index).parent=null;
  }

  public ControllerTree[] getChildren()
  {
    return children.toArray(new ControllerTree[children.size()]);
  }

  public boolean hasChildren()
  {
    return !children.isEmpty();
  }

  /**
   * The label of the node.
   */
  @Override
  public String toString()
  {
    return text;
  }
}
