package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;

import java.util.List;

/**
 * Model of a report. The generate fields hold the choices for generating the report from a table
 * (generateOverWrite "yes" or "no").
 */
public class DR_Report extends TDEProperties
{
  /**
   * The line fonts a report layout may use; a font index is its place in this list (1 = first).
   */
  private static final String[] LINE_FONTS={"Courier", "Courier Bold", "Courier Condensed", "Courier Expanded"};

  public java.lang.String descriptionReference=null;

  public java.lang.String toolsInterfaceVersion=null;

  public java.lang.String defaultReportSize=null;

  public java.lang.String inputFields=null;

  public java.lang.String generateTable=null;

  public java.lang.String generateType=null;

  public java.lang.String generateUsedIndex=null;

  public java.lang.String generateViewFieldsPageOn=null;

  public java.lang.String generateViewFieldsPageOff=null;

  public java.lang.String generateOverWrite=null;

  public List<Layout> Layout=null;

  public Source Source=null;

  public String getReportName()
  {
    return getName();
  }

  public String getReportDescription()
  {
    return description;
  }

  public String getReportToolsInterfaceVersion()
  {
    return toolsInterfaceVersion;
  }

  public String getReportLabelCode()
  {
    return descriptionReference;
  }

  public String getReportDefaultReportSize()
  {
    return defaultReportSize;
  }

  public String getReportInputFields()
  {
    return inputFields;
  }

  /**
   * Returns the name of a line font index ("1" gives "Courier"); an unknown index is returned as
   * it is.
   */
  public String getReportLineFontName(String fontIndex)
  {
    try
    {
      return LINE_FONTS[Integer.parseInt(fontIndex.trim())-1];
    }
    catch (Exception e)
    {
      return fontIndex;
    }
  }

  public String getGenerateTable()
  {
    return generateTable;
  }

  public String getGenerateType()
  {
    return generateType;
  }

  public String getGenerateUsedIndex()
  {
    return generateUsedIndex;
  }

  public String getGenerateViewFieldsPageOn()
  {
    return generateViewFieldsPageOn;
  }

  public String getGenerateViewFieldsPageOff()
  {
    return generateViewFieldsPageOff;
  }

  public boolean isGenerateOverWrite()
  {
    return "yes".equalsIgnoreCase(generateOverWrite);
  }

  @Override
  public String getSourceExtension()
  {
    return FourglStudioFileExtensions.ScriptFileType.ReportScript.getExtension();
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
