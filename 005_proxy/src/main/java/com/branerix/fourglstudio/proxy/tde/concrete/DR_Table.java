/*
 * Holds a table component's columns and its table script. getColumn finds a column by name, and
 * the overrides report that a table supports both a module and a source, the source using the
 * table script extension.
 */
package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;

import java.util.List;

/**
 * Model of a table: its columns and its table script.
 */
public class DR_Table extends TDEProperties
{
  public List<Column> Column=null;

  public Source Source=null;

  /**
   * Returns the column with the given name (ignoring case), or null.
   */
  public Column getColumn(String columnName)
  {
    if (Column != null)
    {
      for (Column column : Column)
      {
        // Columns without a name are skipped, and a null columnName matches none. With duplicate
        // names the first column in list order wins.
        if (column.getName() != null && column.getName().equalsIgnoreCase(columnName))
        {
          return column;
        }
      }
    }
    return null;
  }

  @Override
  public String getSourceExtension()
  {
    return FourglStudioFileExtensions.ScriptFileType.TableScript.getExtension();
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
