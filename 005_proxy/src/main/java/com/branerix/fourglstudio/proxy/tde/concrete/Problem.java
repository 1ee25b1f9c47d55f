package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums;

/**
 * A problem found when a component is validated: the item it concerns, its text, a hint for
 * solving it and whether it is an error (the default) or a warning. The index tells the row of a
 * list item it belongs to (-1 for none).
 */
public class Problem
{
  private final ProblemOrigin problemOrigin;

  private String problemText="";

  private String solutionHint="";

  private FourglstudioEnums.MessageType problemType=FourglstudioEnums.MessageType.error;

  private int problemIndex=-1;

  public Problem(ProblemOrigin p_origin)
  {
    problemOrigin=p_origin;
  }

  public ProblemOrigin getProblemOrigin()
  {
    return problemOrigin;
  }

  public String getProblemText()
  {
    return problemText;
  }

  public void setProblemText(String p_text)
  {
    problemText=p_text;
  }

  public String getSolutionHint()
  {
    return solutionHint;
  }

  public void setSolutionHint(String p_hint)
  {
    solutionHint=p_hint;
  }

  public FourglstudioEnums.MessageType getProblemType()
  {
    return problemType;
  }

  public void setProblemType(FourglstudioEnums.MessageType p_type)
  {
    problemType=p_type;
  }

  public int getProblemIndex()
  {
    return problemIndex;
  }

  public void setProblemIndex(int p_index)
  {
    problemIndex=p_index;
  }
}
