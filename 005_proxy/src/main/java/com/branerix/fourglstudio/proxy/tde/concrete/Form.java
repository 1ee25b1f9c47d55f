package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Model node Form: the form of a session, with its form commands and layout. A session without a
 * form has a Form named "sessionnoform".
 */
public class Form extends TDEParentNode
{
  public java.lang.String name=null;

  public physicalLayout physicalLayout=null;

  public List<FormCommand> FormCommand=null;

  public List<FormCommand> getFormCommand()
  {
    return FormCommand;
  }

  public physicalLayout getPhysicalFormLayout()
  {
    return physicalLayout;
  }

  /**
   * Rebuilds the command list in the order of the command tree: each top-level command followed
   * by its sub-commands, depth first. Each command's sequence becomes its place in that order
   * (1, 2, ...).
   * @param controller the session the form belongs to
   * @param parentCommands the top-level nodes of the tree
   */
  public void updateTde(DR_Controller controller, ControllerTree[] parentCommands)
  {
    List<FormCommand> commands=new ArrayList<FormCommand>();
    addCommands(commands, parentCommands);
    for (int i=0; i<commands.size(); i++)
    {
      commands.get(i).setSequence(String.valueOf(i+1));
    }
    FormCommand=commands;
  }

  private void addCommands(List<FormCommand> commands, ControllerTree[] nodes)
  {
    for (ControllerTree node : nodes)
    {
      if (node instanceof TreeFormCommand && ((TreeFormCommand)node).getControllerCommand()!=null)
      {
        commands.add(((TreeFormCommand)node).getControllerCommand());
      }
      addCommands(commands, node.getChildren());
    }
  }
}
