package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;

import java.util.List;

/**
 * Model of a module: a library or a function (component types library and function), and the
 * script module of a session. ModuleRelationship lists the libraries the script uses.
 */
public class DR_Module extends TDEProperties
{
  public java.lang.String keyword1=null;

  public java.lang.String keyword2=null;

  public java.lang.String keyword3=null;

  public java.lang.String toolsInterfaceVersion=null;

  public java.lang.String sourceID=null;

  public java.lang.String objectID=null;

  public Source Source=null;

  public List<ModuleRelationship> ModuleRelationship=null;

  /**
   * Returns the script text, or "" when the module has none.
   */
  public String getScriptCode()
  {
    if (Source == null || Source.expression == null || Source.expression._cdata == null)
    {
      return "";
    }
    return Source.expression._cdata;
  }

  public String getToolsInterfaceVersion()
  {
    return toolsInterfaceVersion;
  }

  public String getSourceID()
  {
    return sourceID;
  }

  public String getObjectID()
  {
    return objectID;
  }

  @Override
  public String getSourceExtension()
  {
    if (FourglStudioFileExtensions.ComponentFileType.Function.getItemType().equals(type))
    {
      return FourglStudioFileExtensions.ScriptFileType.FunctionScript.getExtension();
    }
    return FourglStudioFileExtensions.ScriptFileType.LibraryScript.getExtension();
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

  @Override
  public Source getSource()
  {
    return Source;
  }

  @Override
  public void setCMSaveBatchNr(String batchNr)
  {
    cmSaveBatchNr=batchNr;
  }
}
