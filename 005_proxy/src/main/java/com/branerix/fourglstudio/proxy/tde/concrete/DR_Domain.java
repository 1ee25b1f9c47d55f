package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums.DataType;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of a domain: a data type with its length, formats and value range. alignment, conversion
 * and roundingMethod hold the item index of their FourglstudioEnums enumeration. Enumerated and
 * set domains list their constants as Enumeration.
 */
public class DR_Domain extends TDEProperties
{
  public datatype datatype=null;

  public java.lang.String length=null;

  public java.lang.String alignment=null;

  public java.lang.String conversion=null;

  public java.lang.String roundingMethod=null;

  public java.lang.String internalFormat=null;

  public java.lang.String displayFormat=null;

  public java.lang.String divideFactor=null;

  public java.lang.String range=null;

  public java.lang.String rangeMessage=null;

  public List<Enumeration> Enumeration=null;

  /**
   * Returns the data type; a domain without one gets an empty data type.
   */
  public datatype getDatatype()
  {
    if (datatype == null)
    {
      datatype=new datatype();
    }
    return datatype;
  }

  public void setNativeTypeBasedOnName(String dataTypeName)
  {
    getDatatype().setNativeTypeBasedOnName(dataTypeName);
  }

  /**
   * A type may only change within its group: numbers (Byte, Integer, Long, Float, Double), texts
   * (String, Multibyte String, Text), enumerations (Enumerated, Set) and dates (Date, UTC).
   * @param newTypeName the item name of the new type
   */
  public boolean isValidTypeChange(String newTypeName)
  {
    DataType oldType=getDatatype().getNativeTypeEnum();
    DataType newType=null;
    for (DataType dataType : DataType.values())
    {
      if (dataType.getItemName().equals(newTypeName))
      {
        newType=dataType;
      }
    }
    if (oldType == null || newType == null)
    {
      return oldType == null && newType != null;
    }
    return typeGroup(oldType) == typeGroup(newType);
  }

  private int typeGroup(DataType dataType)
  {
    switch (dataType)
    {
      case Byte: case Integer: case Long: case Float: case Double:
        return 1;
      case String: case MultiByte: case Text:
        return 2;
      case Enumerated: case Set:
        return 3;
      default:
        return 4;
    }
  }

  public String[] getAllowedAlignmentValues(String domainType)
  {
    List<String> names=new ArrayList<String>();
    if (isType(domainType, DataType.String, DataType.MultiByte, DataType.Date, DataType.UTC))
    {
      for (FourglstudioEnums.Alignment item : FourglstudioEnums.Alignment.values())
      {
        names.add(item.getItemName());
      }
    }
    return names.toArray(new String[names.size()]);
  }

  public String[] getAllowedConversionValues(String domainType)
  {
    List<String> names=new ArrayList<String>();
    if (isType(domainType, DataType.String, DataType.MultiByte))
    {
      for (FourglstudioEnums.Conversion item : FourglstudioEnums.Conversion.values())
      {
        names.add(item.getItemName());
      }
    }
    return names.toArray(new String[names.size()]);
  }

  public String[] getAllowedRoundingMethodValues(String domainType)
  {
    List<String> names=new ArrayList<String>();
    if (isType(domainType, DataType.Float, DataType.Double))
    {
      for (FourglstudioEnums.RoundingMethod item : FourglstudioEnums.RoundingMethod.values())
      {
        names.add(item.getItemName());
      }
    }
    return names.toArray(new String[names.size()]);
  }

  private boolean isType(String domainType, DataType... dataTypes)
  {
    for (DataType dataType : dataTypes)
    {
      if (dataType.getItemIndex().equals(domainType))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the name of the alignment, or "" when it is not set.
   */
  public String getAlignmentName()
  {
    for (FourglstudioEnums.Alignment item : FourglstudioEnums.Alignment.values())
    {
      if (item.getItemIndex().equals(alignment))
      {
        return item.getItemName();
      }
    }
    return "";
  }

  /**
   * Stores the index of the alignment with the given name; an unknown name changes nothing.
   */
  public void setAlignmentBasedOnName(String itemName)
  {
    for (FourglstudioEnums.Alignment item : FourglstudioEnums.Alignment.values())
    {
      if (item.getItemName().equals(itemName))
      {
        alignment=item.getItemIndex();
      }
    }
  }

  public String getConversionName()
  {
    for (FourglstudioEnums.Conversion item : FourglstudioEnums.Conversion.values())
    {
      if (item.getItemIndex().equals(conversion))
      {
        return item.getItemName();
      }
    }
    return "";
  }

  public void setConversionBasedOnName(String itemName)
  {
    for (FourglstudioEnums.Conversion item : FourglstudioEnums.Conversion.values())
    {
      if (item.getItemName().equals(itemName))
      {
        conversion=item.getItemIndex();
      }
    }
  }

  public String getRoundingMethodName()
  {
    for (FourglstudioEnums.RoundingMethod item : FourglstudioEnums.RoundingMethod.values())
    {
      if (item.getItemIndex().equals(roundingMethod))
      {
        return item.getItemName();
      }
    }
    return "";
  }

  public void setRoundingMethodBasedOnName(String itemName)
  {
    for (FourglstudioEnums.RoundingMethod item : FourglstudioEnums.RoundingMethod.values())
    {
      if (item.getItemName().equals(itemName))
      {
        roundingMethod=item.getItemIndex();
      }
    }
  }

  /**
   * Returns the display format that fits the data type and digits: "%<before>d" for Byte,
   * Integer and Long, "%<before>.<after>f" for Float and Double (a domain with 6 digits before
   * and 2 after the decimal gives "%6.2f"), "" for other types.
   */
  public String getDefaultDisplayFormatValue()
  {
    String domainType=getDatatype().getNativeType();
    if (isType(domainType, DataType.Byte, DataType.Integer, DataType.Long))
    {
      return "%" + getDatatype().getDigitsBeforeDecimal() + "d";
    }
    if (isType(domainType, DataType.Float, DataType.Double))
    {
      return "%" + getDatatype().getDigitsBeforeDecimal() + "." + getDatatype().getDigitsAfterDecimal() + "f";
    }
    return "";
  }

  /**
   * Whether the display format is one chosen from the double formats ("%A...").
   */
  public boolean hasDoubleDisplayFormat()
  {
    return displayFormat != null && displayFormat.startsWith("%A");
  }

  public List<Enumeration> getEnumeration()
  {
    return Enumeration;
  }

  /**
   * Never null; no description gives "".
   */
  @Override
  public String getDescription()
  {
    return description == null ? "" : description;
  }

  public void setDescription(String p_description)
  {
    description=p_description;
  }

  public String getLength()
  {
    return length == null ? "" : length;
  }

  public void setLength(String p_length)
  {
    length=p_length;
  }

  public String getInternalFormat()
  {
    return internalFormat == null ? "" : internalFormat;
  }

  public void setInternalFormat(String p_internalFormat)
  {
    internalFormat=p_internalFormat;
  }

  public String getDisplayFormat()
  {
    return displayFormat == null ? "" : displayFormat;
  }

  public void setDisplayFormat(String p_displayFormat)
  {
    displayFormat=p_displayFormat;
  }

  public String getDivideFactor()
  {
    return divideFactor == null ? "" : divideFactor;
  }

  public void setDivideFactor(String p_divideFactor)
  {
    divideFactor=p_divideFactor;
  }

  public String getRange()
  {
    return range == null ? "" : range;
  }

  public void setRange(String p_range)
  {
    range=p_range;
  }

  public String getRangeMessage()
  {
    return rangeMessage == null ? "" : rangeMessage;
  }

  public void setRangeMessage(String p_rangeMessage)
  {
    rangeMessage=p_rangeMessage;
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
