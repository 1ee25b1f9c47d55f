/*
 * Holds every property of one form command as a raw string, with a getter and setter for each;
 * question is the exception and has only a getter. Form.updateTde overwrites sequence with the
 * command's 1-based place in the depth-first command tree. TreeFormCommand wraps one instance and
 * forwards its activation, category, type, default-command and parent-menu calls to it. No
 * accessor converts or checks a value, so callers read and write the stored text as it is.
 */
package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node FormCommand: a command of a session's form. Enumerated properties hold the item index
 * of their FourglstudioEnums enumeration (activationType: FormCommandActivation, type:
 * FormCommandType, category: FormCommandCategory, ...); flags hold "true" or "false". position
 * identifies the command, parentMenu is the position of the menu command it belongs to ("0" or
 * empty for a top-level command) and sequence orders the commands.
 */
public class FormCommand extends TDEParentNode
{
  public java.lang.String name=null;

  public java.lang.String description=null;

  public java.lang.String descriptionReference=null;

  public java.lang.String shortDescription=null;

  public java.lang.String activationType=null;

  public java.lang.String activationName=null;

  public java.lang.String type=null;

  public java.lang.String category=null;

  public java.lang.String groupFieldNr=null;

  /**
   * Form.updateTde leaves this unchanged, so it still identifies the command after the command
   * order is rebuilt.
   */
  public java.lang.String position=null;

  /**
   * Form.updateTde replaces any earlier value with the command's place in tree order. For example,
   * the third command reached depth first gets "3".
   */
  public java.lang.String sequence=null;

  /**
   * Refers to a menu command's position, not its sequence, so renumbering the sequences leaves the
   * menu membership of each command as it was.
   */
  public java.lang.String parentMenu=null;

  public java.lang.String shortcut=null;

  public java.lang.String addEllipsesToLabel=null;

  public java.lang.String suppressDialogAllowed=null;

  public java.lang.String separator=null;

  public java.lang.String authorizationGroup=null;

  public java.lang.String commandAvailability=null;

  /**
   * TreeFormCommand.setDefaultCommand writes this field through the wrapped command.
   */
  public java.lang.String defaultCommand=null;

  public java.lang.String showAsButton=null;

  public java.lang.String showOnMenu=null;

  public java.lang.String initiallyHidden=null;

  /**
   * There is no setter, so the node can only be replaced by assigning the field directly.
   */
  public question question=null;

  public java.lang.String questionAnswer=null;

  public java.lang.String multipleExecution=null;

  public java.lang.String saveBeforeExecution=null;

  public java.lang.String startModeSession=null;

  public java.lang.String kindOfSession=null;

  public java.lang.String refreshParent=null;

  /**
   * Returns null when no name is set, whereas TextField.getName returns an empty string in that
   * case.
   */
  public String getName()
  {
    return name;
  }

  public void setName(String p_name)
  {
    name=p_name;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String p_description)
  {
    description=p_description;
  }

  public String getDescriptionReference()
  {
    return descriptionReference;
  }

  public void setDescriptionReference(String p_descriptionReference)
  {
    descriptionReference=p_descriptionReference;
  }

  public String getShortDescription()
  {
    return shortDescription;
  }

  public void setShortDescription(String p_shortDescription)
  {
    shortDescription=p_shortDescription;
  }

  public String getActivationType()
  {
    return activationType;
  }

  public void setActivationType(String p_activationType)
  {
    activationType=p_activationType;
  }

  public String getActivationName()
  {
    return activationName;
  }

  public void setActivationName(String p_activationName)
  {
    activationName=p_activationName;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String p_type)
  {
    type=p_type;
  }

  public String getCategory()
  {
    return category;
  }

  public void setCategory(String p_category)
  {
    category=p_category;
  }

  public String getGroupFieldNr()
  {
    return groupFieldNr;
  }

  public void setGroupFieldNr(String p_groupFieldNr)
  {
    groupFieldNr=p_groupFieldNr;
  }

  public String getPosition()
  {
    return position;
  }

  public void setPosition(String p_position)
  {
    position=p_position;
  }

  public String getSequence()
  {
    return sequence;
  }

  /**
   * Form.updateTde calls this once per command with String.valueOf of its 1-based index. Nothing
   * here checks that the text is a number.
   */
  public void setSequence(String p_sequence)
  {
    sequence=p_sequence;
  }

  public String getParentMenu()
  {
    return parentMenu;
  }

  /**
   * Pass "0" or an empty string for a top-level command.
   */
  public void setParentMenu(String p_parentMenu)
  {
    parentMenu=p_parentMenu;
  }

  public String getShortcut()
  {
    return shortcut;
  }

  public void setShortcut(String p_shortcut)
  {
    shortcut=p_shortcut;
  }

  public String getAddEllipsesToLabel()
  {
    return addEllipsesToLabel;
  }

  public void setAddEllipsesToLabel(String p_addEllipsesToLabel)
  {
    addEllipsesToLabel=p_addEllipsesToLabel;
  }

  public String getSuppressDialogAllowed()
  {
    return suppressDialogAllowed;
  }

  public void setSuppressDialogAllowed(String p_suppressDialogAllowed)
  {
    suppressDialogAllowed=p_suppressDialogAllowed;
  }

  public String getSeparator()
  {
    return separator;
  }

  public void setSeparator(String p_separator)
  {
    separator=p_separator;
  }

  public String getAuthorizationGroup()
  {
    return authorizationGroup;
  }

  public void setAuthorizationGroup(String p_authorizationGroup)
  {
    authorizationGroup=p_authorizationGroup;
  }

  public String getCommandAvailability()
  {
    return commandAvailability;
  }

  public void setCommandAvailability(String p_commandAvailability)
  {
    commandAvailability=p_commandAvailability;
  }

  public String getDefaultCommand()
  {
    return defaultCommand;
  }

  public void setDefaultCommand(String p_defaultCommand)
  {
    defaultCommand=p_defaultCommand;
  }

  public String getShowAsButton()
  {
    return showAsButton;
  }

  public void setShowAsButton(String p_showAsButton)
  {
    showAsButton=p_showAsButton;
  }

  public String getShowOnMenu()
  {
    return showOnMenu;
  }

  public void setShowOnMenu(String p_showOnMenu)
  {
    showOnMenu=p_showOnMenu;
  }

  public String getInitiallyHidden()
  {
    return initiallyHidden;
  }

  public void setInitiallyHidden(String p_initiallyHidden)
  {
    initiallyHidden=p_initiallyHidden;
  }

  /**
   * Returns the node itself, so calling setName on the result changes the question of this
   * command.
   */
  public question getQuestion()
  {
    return question;
  }

  public String getQuestionAnswer()
  {
    return questionAnswer;
  }

  public void setQuestionAnswer(String p_questionAnswer)
  {
    questionAnswer=p_questionAnswer;
  }

  public String getMultipleExecution()
  {
    return multipleExecution;
  }

  public void setMultipleExecution(String p_multipleExecution)
  {
    multipleExecution=p_multipleExecution;
  }

  public String getSaveBeforeExecution()
  {
    return saveBeforeExecution;
  }

  public void setSaveBeforeExecution(String p_saveBeforeExecution)
  {
    saveBeforeExecution=p_saveBeforeExecution;
  }

  public String getStartModeSession()
  {
    return startModeSession;
  }

  public void setStartModeSession(String p_startModeSession)
  {
    startModeSession=p_startModeSession;
  }

  public String getKindOfSession()
  {
    return kindOfSession;
  }

  public void setKindOfSession(String p_kindOfSession)
  {
    kindOfSession=p_kindOfSession;
  }

  /**
   * Returned exactly as stored. Like the other flags, callers must compare it with the text "true"
   * themselves.
   */
  public String getRefreshParent()
  {
    return refreshParent;
  }

  public void setRefreshParent(String p_refreshParent)
  {
    refreshParent=p_refreshParent;
  }
}
