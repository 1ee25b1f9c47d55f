package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEProperties;

import java.util.List;

/**
 * Model of a label: its text in each context and length (LabelVariant), and the localizations it
 * is developed for.
 */
public class DR_Label extends TDEProperties
{
  public java.lang.String keyword=null;

  public List<LabelVariant> LabelVariant=null;

  public List<Localization> Localization=null;

  public void setLocalizations(List<Localization> p_localizations)
  {
    Localization=p_localizations;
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
