package com.branerix.fourglstudio.core.bseruntime;

import com.branerix.fourglstudio.core.tde.TDEContainer;
import com.branerix.fourglstudio.proxy.tde.TDESourceCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The result of the source checks (VSC) of one component, as the backend answers it:
 * <pre>
 * &lt;vscResult&gt;&lt;message&gt;&lt;warningID/&gt;&lt;messageID/&gt;&lt;severity&gt;error|warning&lt;/severity&gt;
 *   &lt;line/&gt;&lt;text/&gt;&lt;accepted&gt;yes|no&lt;/accepted&gt;&lt;/message&gt;*&lt;/vscResult&gt;
 * </pre>
 * Each finding that is not accepted becomes a VSC marker on the script of the component (on the
 * component file when it has no script), at its line.
 */
public class VSCResult
{
  /** Marker type of the findings; attributes WARNING_ID and MESSAGE_ID identify the finding. */
  public static final String VSC_MARKER_ID = "com.branerix.fourglstudio.core.vscmarker";

  /** Marker attribute: the id to accept or decline the finding with. */
  public static final String WARNING_ID = "warningID";

  /** Marker attribute: the id of the help text of the finding. */
  public static final String MESSAGE_ID = "messageID";

  private Element m_vscResult;

  private List<Map<String, String>> m_messages = new ArrayList<Map<String, String>>();

  public VSCResult (Element vscResult)
  {
    m_vscResult = vscResult;
  }

  /**
   * Reads the findings.
   * 
   * @return true when a finding of severity error is not accepted (blocking errors)
   */
  public boolean parseXML ()
  {
    boolean blockingErrors = false;
    m_messages.clear ();
    NodeList messages = m_vscResult.getElementsByTagName ("message");
    for (int i = 0; i < messages.getLength (); i++)
    {
      Map<String, String> message = new HashMap<String, String> ();
      for (Node n = messages.item (i).getFirstChild (); n != null; n = n.getNextSibling ())
      {
        message.put (n.getNodeName (), n.getTextContent ());
      }
      if (!"yes".equals (message.get ("accepted")))
      {
        m_messages.add (message);
        blockingErrors |= "error".equals (message.get ("severity"));
      }
    }
    return blockingErrors;
  }

  /**
   * Replaces the VSC markers of the component (its component file and script) by the findings
   * read with parseXML.
   */
  public void createMarkers (IFile componentFile) throws CoreException
  {
    IFile scriptFile = null;
    try
    {
      TDESourceCode sourceCode = new TDEContainer (componentFile).getSourceCode ();
      if (sourceCode != null && sourceCode.getTDESourceCodeFile () != null)
      {
        scriptFile = sourceCode.getTDESourceCodeFile ().getFile ();
      }
    }
    catch (CoreException e)
    {
      // no script: the markers go to the component file
    }
    componentFile.deleteMarkers (VSC_MARKER_ID, false, IResource.DEPTH_ZERO);
    if (scriptFile != null && scriptFile.exists ())
    {
      scriptFile.deleteMarkers (VSC_MARKER_ID, false, IResource.DEPTH_ZERO);
    }

    for (Map<String, String> message : m_messages)
    {
      int line = 1;
      try
      {
        line = Math.max (1, Integer.parseInt (message.get ("line").trim ()));
      }
      catch (Exception e)
      {
        // no line: the first line
      }
      IResource resource = (scriptFile != null && scriptFile.exists ()) ? scriptFile : componentFile;
      IMarker marker = resource.createMarker (VSC_MARKER_ID);
      Map<String, Object> attributes = new HashMap<String, Object> ();
      attributes.put (IMarker.SEVERITY, "error".equals (message.get ("severity")) ? IMarker.SEVERITY_ERROR
          : IMarker.SEVERITY_WARNING);
      attributes.put (IMarker.MESSAGE, message.get ("text"));
      attributes.put (IMarker.LINE_NUMBER, line);
      attributes.put (WARNING_ID, message.get (WARNING_ID));
      attributes.put (MESSAGE_ID, message.get (MESSAGE_ID));
      attributes.put (IMarker.USER_EDITABLE, false);
      marker.setAttributes (attributes);
    }
  }
}
