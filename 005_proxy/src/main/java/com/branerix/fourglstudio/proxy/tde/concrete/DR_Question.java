package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.projectserver.ProjectProperties;

import java.util.List;

/**
 * Model of a question asked to the user, with the localizations it is developed for.
 */
public class DR_Question extends TDEProperties
{
  public java.lang.String severity=null;

  /**
   The enumerated domain of the answers; defaultAnswer is one of its positions.
   */
  public java.lang.String domain=null;

  public java.lang.String defaultAnswer=null;

  public List<Localization> Localization=null;

  public DR_Question()
  {
  }

  /**
   * A new question of the application of the project (its versionID is the base VRC).
   */
  public DR_Question(String p_name, String p_description, String p_severity, String p_domain, String p_defaultAnswer, ProjectProperties p_properties)
  {
    name=p_name;
    type=FourglStudioFileExtensions.ComponentFileType.Question.getItemType();
    description=p_description;
    severity=p_severity;
    domain=p_domain;
    defaultAnswer=p_defaultAnswer;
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
