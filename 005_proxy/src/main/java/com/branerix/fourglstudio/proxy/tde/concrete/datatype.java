/*
 * Describes one data type by name, primitive and native type, dimensions and a list of Facet
 * entries. It reads and rewrites numeric precision, allowed characters and maximum length as typed
 * facets in that list. Setters find an existing facet through getFacet and change its value, or
 * append a new facet of that type. Digits before the decimal are never stored: only totalDigits
 * and fractionDigits are kept, and the digit methods share three private ints as scratch values.
 * Legal and illegal characters share one pattern facet, so setting one replaces the other.
 */
package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the model dataType with supporting API methods
 */
public class datatype extends TDEParentNode
{
  /**
   The generic field name.
   */
  public java.lang.String name=null;

  /**
   The generic field primitiveDatatype.
   */
  public java.lang.String primitiveDatatype=null;

  /**
   The generic field nativeDatatype.
   */
  public java.lang.String nativeDatatype=null;

  /**
   The generic field dimensions.
   */
  public java.lang.String dimensions=null;

  /**
   The collection of sub elements with name Facet.
   */
  public List<Facet> Facet=new ArrayList<Facet>();

  /**
   * Scratch values that the digit methods fill from the facets; they hold whatever the last such
   * call stored.
   */
  private int fractionDigits=0;

  private int totalDigits=0;

  private int beforeDigits=0;

  public /**
   * Gets digits after the decimal
   */
  String getDigitsAfterDecimal()
  {
    // The first fractionDigits facet wins; with no such facet, or an empty list, the result is
    // "0".
    if (Facet.size()>0)
    {
      for (int i=0;i<Facet.size();i++)
      {
        if (Facet.get(i).type.equals("fractionDigits"))
        {
          return Facet.get(i).value.toString();
        }
      }
    }
    return "0";
  } // getDigitsAfterDecimal

  public /**
   * Gets digits before the decimal
   */
  String getDigitsBeforeDecimal()
  {
    // An empty list gives "0" without touching the scratch fields. Both counts are reset to 0, so
    // a missing facet counts as zero, and where a type repeats the last one wins. A value that is
    // not a whole number makes Integer.parseInt throw NumberFormatException.
    if (Facet.size()>0)
    {
      fractionDigits=0;
      totalDigits=0;
      for (int i=0;i<Facet.size();i++)
      {
        if (Facet.get(i).type.equals("fractionDigits"))
        {
          fractionDigits=Integer.parseInt(Facet.get(i).value.toString());
        }
        if (Facet.get(i).type.equals("totalDigits"))
        {
          totalDigits=Integer.parseInt(Facet.get(i).value.toString());
        }
      }
      // Clamped at zero: totalDigits 10 and fractionDigits 2 give "8", while totalDigits 3 and
      // fractionDigits 5 give -2 and so "0".
      beforeDigits=totalDigits-fractionDigits;
      if (beforeDigits <= 0)
      {
        beforeDigits=0;
      }
      return String.valueOf(beforeDigits);
    }

    return "0";
  } // getDigitsBeforeDecimal

  private int intDigitsBeforeDecimal;

  public /**
   * Places digits before the decimal
   */
  void setDigitsBeforeDecimal(String digitsBeforeDecimal)
  {
    // Only fractionDigits is read here and the field is not reset first, so without that facet the
    // value left by the previous digit call is used.
    for (int i=0;i<Facet.size();i++)
    {
      if (Facet.get(i).type.equals("fractionDigits"))
      {
        fractionDigits=Integer.parseInt(Facet.get(i).value.toString());
      }
    }

    // An empty string means zero digits before the decimal; any other non-numeric text throws
    // NumberFormatException.
    if (digitsBeforeDecimal.equals(""))
    {
      intDigitsBeforeDecimal=0;
    }
    else
    {
      intDigitsBeforeDecimal=Integer.parseInt(digitsBeforeDecimal);
    }

    // The wanted count before the decimal plus the current fraction count becomes the stored
    // total, e.g. "8" with fractionDigits 2 writes totalDigits "10".
    totalDigits=intDigitsBeforeDecimal+fractionDigits;

    Facet totalDigitsFacet=getFacet("totalDigits");
    if (totalDigitsFacet != null)
    {
      totalDigitsFacet.setValue(Integer.toString(totalDigits));
    }
    else
    {
      if (null == Facet)
      {
        Facet=new ArrayList<Facet>();
      }
      totalDigitsFacet=new Facet();
      totalDigitsFacet.setType("totalDigits");
      totalDigitsFacet.setValue(Integer.toString(totalDigits));
      Facet.add(totalDigitsFacet);
    }

  } // setDigitsBeforeDecimal

  public /**
   * Places digits after the decimal
   */
  void setDigitsAfterDecimal(String digitsAfterDecimal)
  {

    // Both counts are read back so the current number of digits before the decimal survives the
    // change of fraction digits.
    for (int i=0;i<Facet.size();i++)
    {
      if (Facet.get(i).type.equals("fractionDigits"))
      {
        fractionDigits=Integer.parseInt(Facet.get(i).value.toString());
      }
      if (Facet.get(i).type.equals("totalDigits"))
      {
        totalDigits=Integer.parseInt(Facet.get(i).value.toString());
      }
    }

    // Calculate new total Digits
    int intdigitsBeforeDecimal=totalDigits-fractionDigits;
    // Here an empty string is not read as zero; it throws NumberFormatException before either
    // facet is touched.
    int intDigitsAfterDecimal=Integer.parseInt(digitsAfterDecimal);

    // Example: totalDigits 10 and fractionDigits 2 with a new value "4" keep 8 digits before the
    // decimal, so totalDigits becomes 12 and fractionDigits becomes 4.
    totalDigits=intdigitsBeforeDecimal+intDigitsAfterDecimal;
    fractionDigits=Integer.parseInt(digitsAfterDecimal);

    Facet totalDigitsFacet=getFacet("totalDigits");
    if (totalDigitsFacet != null)
    {
      totalDigitsFacet.setValue(Integer.toString(totalDigits));
    }
    else
    {
      if (null == Facet)
      {
        Facet=new ArrayList<Facet>();
      }
      totalDigitsFacet=new Facet();
      totalDigitsFacet.setType("totalDigits");
      totalDigitsFacet.setValue(Integer.toString(totalDigits));
      Facet.add(totalDigitsFacet);
    }

    Facet fractionDigitsFacet=getFacet("fractionDigits");
    if (fractionDigitsFacet != null)
    {
      fractionDigitsFacet.setValue(Integer.toString(fractionDigits));
    }
    else
    {
      if (null == Facet)
      {
        Facet=new ArrayList<Facet>();
      }
      fractionDigitsFacet=new Facet();
      fractionDigitsFacet.setType("fractionDigits");
      fractionDigitsFacet.setValue(Integer.toString(fractionDigits));
      Facet.add(fractionDigitsFacet);
    }


  } // setDigitsAfterDecimal

  /**
   * Returns the native type
   *
   * @return The native type
   */
  public String getNativeType()
  {

    // A null native type is reported as "", so callers need no null check.
    return (null != nativeDatatype) ? nativeDatatype : "";
  } // getNativeType

  /**
   * Places the native type
   * @param aNativeType The native type
   */
  public void setNativeType(String aNativeType)
  {
    nativeDatatype=aNativeType;
    return;
  } // setNativeType

  /**
   * Returns the native type name
   *
   * @return String containing the name of the native data type
   */
  public String getNativeTypeName()
  {
    String dataTypeEnum="";
    // The loop does not stop at a match, so the last matching item's name is returned; with no
    // match, or a null native type, the result is "".
    for (FourglstudioEnums.DataType dataType : FourglstudioEnums.DataType.values())
    {
      if (dataType.getItemIndex().equals(nativeDatatype))
      {
        dataTypeEnum=dataType.getItemName();
      }
    }
    return dataTypeEnum;
  } // getNativeTypeName

  /**
   * Returns the native type enumeration
   *
   * @return DataType The native data type as an enumeration
   */
  public FourglstudioEnums.DataType getNativeTypeEnum()
  {
    // Returns the first item whose index equals the native type, or null when none matches,
    // including when the native type is null.
    for (FourglstudioEnums.DataType dataType : FourglstudioEnums.DataType.values())
    {
      if (dataType.getItemIndex().equals(nativeDatatype))
      {
        return dataType;
      }
    }
    return null;
  } // getNativeTypeEnum

  public String getName()
  {
    return name;
  }

  public String getDimensions()
  {
    return dimensions;
  }

  /*
   Sets the native type to the index of the data type enumeration item with the given name.
   */
  public void setNativeTypeBasedOnName(String dataTypeName)
  {
    // When no item has this name, the native type keeps its old value; if several match, the last
    // index wins.
    for (FourglstudioEnums.DataType dataType : FourglstudioEnums.DataType.values())
    {
      if (dataType.getItemName().equals(dataTypeName))
      {
        nativeDatatype=dataType.getItemIndex();
      }
    }
  } // setNativeTypeBasedOnName
  
  public String getLegalCharacters()
  {
	Facet patternFacet = getFacet("pattern");
	if(patternFacet != null)
	{
		String pattern = patternFacet.getValue();
		// A pattern starting with "[^" holds illegal characters, so there are no legal ones to
		// report.
		if(pattern.startsWith("[^"))
		{
			return "";
		}
		else if(pattern.startsWith("["))
		{
			// Strips the leading "[" and the trailing "]*", e.g. "[abc]*" yields "abc". A pattern
			// not starting with "[" gives "".
			return pattern.substring(1,pattern.length()-2);
		}
	}
	return "";
  }
  
  public void setLegalCharacters(String legalChars)
  {
	Facet patternFacet = getFacet("pattern");
    // Overwrites any existing pattern, including one that lists illegal characters. The text goes
    // inside the brackets as given, with no regex escaping.
    String pattern = "[" + legalChars + "]*";
    
	if(patternFacet != null)
	{
		patternFacet.setValue(pattern);
	}
	else
	{
		if (null == Facet)
		{
			Facet=new ArrayList<Facet>();
		}
		patternFacet=new Facet();
		patternFacet.setType("pattern");
		patternFacet.setValue(pattern);
		Facet.add(patternFacet);
	}
  }

  public String getIllegalCharacters()
  {
	Facet patternFacet = getFacet("pattern");
	if(patternFacet != null)
	{
		String pattern = patternFacet.getValue();
		if(pattern.startsWith("[^"))
		{
			// Strips "[^" and "]*", e.g. "[^xy]*" yields "xy"; a legal-characters pattern gives
			// "".
			return pattern.substring(2,pattern.length()-2);
		} 
	}
	return "";
  }
  
  public void setIllegalCharacters(String illChars)
  {
	Facet patternFacet = getFacet("pattern");
    // Replaces any existing pattern facet, so a list of legal characters set earlier is lost.
    String pattern = "[^" + illChars + "]*";
    
	if(patternFacet != null)
	{
		patternFacet.setValue(pattern);
	}
	else
	{
		if (null == Facet)
		{
			Facet=new ArrayList<Facet>();
		}
		patternFacet=new Facet();
		patternFacet.setType("pattern");
		patternFacet.setValue(pattern);
		Facet.add(patternFacet);
	}
  }
  
  public String getMaxLength()
  {
	Facet maxLengthFacet = getFacet("maxLength");
	if(maxLengthFacet != null)
	{
		// With no maxLength facet the result is "".
		return maxLengthFacet.getValue();
	}
	return "";
  }
  
  public void setMaxLength(String maxLength)
  {
	Facet maxLengthFacet = getFacet("maxLength");
    
	if(maxLengthFacet != null)
	{
		maxLengthFacet.setValue(maxLength);
	}
	else
	{
		if (null == Facet)
		{
			Facet=new ArrayList<Facet>();
		}
		maxLengthFacet=new Facet();
		maxLengthFacet.setType("maxLength");
		maxLengthFacet.setValue(maxLength);
		Facet.add(maxLengthFacet);
	}
  }
  
  /*
   This method will find the facet with the specified name. It will return the facet if it exists
   on this datatype and null if it fails to find a facet with the given name.
   */
  private Facet getFacet(String facetName)
  {
	  if(null != Facet)
	  {
		for(int i = 0; i < Facet.size(); i++)
		{
			// Only the first facet of the given type is returned; later duplicates are never found
			// here.
			if (Facet.get(i).type.equals(facetName))
			{
		      return Facet.get(i);
			}
		}
	  }
	return null;
  }

  public void setName(String p_name)
  {
    name=p_name;
  }
  
  public String getPrimitiveDatatype()
  {
	  return (null != primitiveDatatype) ? primitiveDatatype : "";
  }
  
  public void setPrimitiveDatatype(String primitiveDatatype)
  {
	  this.primitiveDatatype = primitiveDatatype;
  }

}
