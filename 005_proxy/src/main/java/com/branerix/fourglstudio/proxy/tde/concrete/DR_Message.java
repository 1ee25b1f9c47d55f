package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.projectserver.ProjectProperties;

import java.util.List;

/**
 * Model of a message shown to the user, with the localizations it is developed for.
 */
public class DR_Message extends TDEProperties
{
  public java.lang.String severity=null;

  public List<Localization> Localization=null;

  public DR_Message()
  {
  }

  /**
   * A new message of the application of the project (its versionID is the base VRC).
   */
  public DR_Message(String p_name, String p_description, String p_severity, ProjectProperties p_properties)
  {
    name=p_name;
    type=FourglStudioFileExtensions.ComponentFileType.Message.getItemType();
    description=p_description;
    severity=p_severity;
    versionID=p_properties.getApplicationBaseVRC();
  }

  @Override
  public boolean supportsModule()
  {
    return false;
  }

  @Override
  public boolean supportsSource()
  {
    return false;
  }

  @Override
  public Source getSource()
  {
    return null;
  }

  @Override
  public void setCMSaveBatchNr(String batchNr)
  {
    cmSaveBatchNr=batchNr;
  }
}
