package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;

import java.util.List;

/**
 * Model of a session (component type session). Its script is the Source of its DR_Module.
 * standardScript holds a FourglstudioEnums.StandardScript index; sessionReference is the session
 * that owns the UI script, UIScript the name of that script.
 */
public class DR_Controller extends TDEProperties
{
  public java.lang.String descriptionReference=null;

  public java.lang.String windowType=null;

  public java.lang.String mainTable=null;

  public java.lang.String mainTableDescriptionReference=null;

  public java.lang.String standardScript=null;

  public java.lang.String sessionReference=null;

  public java.lang.String UIScript=null;

  public DR_Module DR_Module=null;

  public Form Form=null;

  public List<TextField> TextField=null;

  public List<ControllerSatelliteRelationship> ControllerSatelliteRelationship=null;

  public ControllerSynchronizedChildRelationship ControllerSynchronizedChildRelationship=null;

  /**
   * The form command tree the session editor shows.
   */
  private ControllerTree m_formCommandTree=null;

  public DR_Module getDR_Module()
  {
    return DR_Module;
  }

  /**
   * Returns the form commands, or null when the session has no form.
   */
  public List<FormCommand> getFormCommands()
  {
    return Form == null ? null : Form.getFormCommand();
  }

  /**
   * Returns the position for a new form command: one more than the highest position in use
   * ("1" when there are none).
   */
  public String getLastFormCommandPosition()
  {
    int last=0;
    if (getFormCommands() != null)
    {
      for (FormCommand fc : getFormCommands())
      {
        try
        {
          last=Math.max(last, Integer.parseInt(fc.getPosition().trim()));
        }
        catch (Exception e)
        {
          // a command without a numeric position does not count
        }
      }
    }
    return String.valueOf(last+1);
  }

  /**
   * Returns the FormCommandActivation index of an item name, or "" for an unknown name.
   */
  public String getFormCommandActivationIndex(String itemName)
  {
    for (FourglstudioEnums.FormCommandActivation item : FourglstudioEnums.FormCommandActivation.values())
    {
      if (item.getItemName().equalsIgnoreCase(itemName))
      {
        return item.getItemIndex();
      }
    }
    return "";
  }

  /**
   * Returns the FormCommandActivation item name of an index, or "" for an unknown index.
   */
  public String getFormCommandActivationText(String itemIndex)
  {
    for (FourglstudioEnums.FormCommandActivation item : FourglstudioEnums.FormCommandActivation.values())
    {
      if (item.getItemIndex().equalsIgnoreCase(itemIndex))
      {
        return item.getItemName();
      }
    }
    return "";
  }

  /**
   * Returns the FormCommandType index of an item name, or "" for an unknown name.
   */
  public String getFormCommandTypeIndex(String itemName)
  {
    for (FourglstudioEnums.FormCommandType item : FourglstudioEnums.FormCommandType.values())
    {
      if (item.getItemName().equalsIgnoreCase(itemName))
      {
        return item.getItemIndex();
      }
    }
    return "";
  }

  /**
   * Returns the FormCommandType item name of an index, or "" for an unknown index.
   */
  public String getFormCommandTypeName(String itemIndex)
  {
    for (FourglstudioEnums.FormCommandType item : FourglstudioEnums.FormCommandType.values())
    {
      if (item.getItemIndex().equalsIgnoreCase(itemIndex))
      {
        return item.getItemName();
      }
    }
    return "";
  }

  public String getMainTableName()
  {
    return mainTable;
  }

  /**
   * Never null; no description reference gives "".
   */
  public String getMainTableDescriptionReference()
  {
    return mainTableDescriptionReference == null ? "" : mainTableDescriptionReference;
  }

  public List<ControllerSatelliteRelationship> getSatelliteRelations()
  {
    return ControllerSatelliteRelationship;
  }

  public List<TextField> getTextFields()
  {
    return TextField;
  }

  public String getSessionReference()
  {
    return sessionReference;
  }

  public void setSessionReference(String p_sessionReference)
  {
    sessionReference=p_sessionReference;
  }

  public String getUIScript()
  {
    return UIScript;
  }

  public void setUIScript(String p_UIScript)
  {
    UIScript=p_UIScript;
  }

  public void setSessionName(String p_name)
  {
    name=p_name;
  }

  public void setSessionDescription(String p_description)
  {
    description=p_description;
  }

  /**
   * Returns the StandardScript item of the session, or null when it is not set.
   */
  public FourglstudioEnums.StandardScript getStandardScriptEnum()
  {
    for (FourglstudioEnums.StandardScript item : FourglstudioEnums.StandardScript.values())
    {
      if (item.getItemIndex().equals(standardScript))
      {
        return item;
      }
    }
    return null;
  }

  /**
   * Returns the StandardScript item name of the session ("No" for a session with its own
   * script), or "" when it is not set.
   */
  public String getModuleType()
  {
    FourglstudioEnums.StandardScript item=getStandardScriptEnum();
    return item == null ? "" : item.getItemName();
  }

  public void setFormCommandTree(ControllerTree p_root)
  {
    m_formCommandTree=p_root;
  }

  @Override
  public String getSourceExtension()
  {
    return FourglStudioFileExtensions.ScriptFileType.SessionScript.getExtension();
  }

  @Override
  public boolean supportsModule()
  {
    return true;
  }

  @Override
  public boolean supportsSource()
  {
    return true;
  }

  /**
   * The script of the session: the Source of its module, null when it has none.
   */
  @Override
  public Source getSource()
  {
    return DR_Module == null ? null : DR_Module.Source;
  }

  @Override
  public void setCMSaveBatchNr(String batchNr)
  {
    cmSaveBatchNr=batchNr;
  }
}
