package com.branerix.fourglstudio.proxy.tde.concrete;

/**
 * A node of the form command tree of the session editor, holding one form command. Menu commands
 * have their sub-commands as children.
 */
public class TreeFormCommand extends ControllerTree
{
  private FormCommand controllerCommand=null;

  public TreeFormCommand(String p_text)
  {
    super(p_text);
  }

  public FormCommand getControllerCommand()
  {
    return controllerCommand;
  }

  public void setControllerCommand(FormCommand p_command)
  {
    controllerCommand=p_command;
  }

  /**
   * Returns the index of the command among the children of its parent, searching the given nodes
   * and their sub-trees; -1 when it is not found.
   */
  public int getFormCommandPosition(ControllerTree[] tree, TreeFormCommand command)
  {
    for (int i=0; i<tree.length; i++)
    {
      if (tree[i]==command)
      {
        return i;
      }
      int position=getFormCommandPosition(tree[i].getChildren(), command);
      if (position>-1)
      {
        return position;
      }
    }
    return -1;
  }

  public String getActivationName()
  {
    return controllerCommand.getActivationName();
  }

  public String getActivationType()
  {
    return controllerCommand.getActivationType();
  }

  public String getCategory()
  {
    return controllerCommand.getCategory();
  }

  public String getDefaultCommand()
  {
    return controllerCommand.getDefaultCommand();
  }

  public void setDefaultCommand(String p_defaultCommand)
  {
    controllerCommand.setDefaultCommand(p_defaultCommand);
  }

  public String getParentMenu()
  {
    return controllerCommand.getParentMenu();
  }

  public String getType()
  {
    return controllerCommand.getType();
  }
}
