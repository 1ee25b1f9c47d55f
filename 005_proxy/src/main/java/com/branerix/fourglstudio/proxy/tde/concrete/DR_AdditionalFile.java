package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEProperties;

/**
 * Model of an additional file: a file delivered with the application.
 */
public class DR_AdditionalFile extends TDEProperties
{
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
