/*
 * Sends requests to a backend for one project and turns the replies into return values, statuses
 * or exceptions. Each public method builds a request proxy, attaches a BdeManager together with
 * the activity context element, executes it, and reads the ResponseMessage as a fault, a string or
 * a DOM document. The constructor resolves the administration, project properties, activity
 * context and repository address once. Most calls reuse the shared manager; the external editors
 * and several lookups start a dedicated backend and stop it in a finally block. Editor runs push
 * checked-out files to the CM store first, then pull them back and recover components changed
 * since the response's start time.
 */
package com.branerix.fourglstudio.core.bseruntime;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglcm.baanscm.CmBrowseComponents;
import com.branerix.fourglcm.core.administration.Administration;
import com.branerix.fourglcm.core.administration.IAdministration;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.branerix.fourglstudio.proxy.FourglStudioCapabilities;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.bseruntime.proxies.AddCommentToScript;
import com.branerix.fourglstudio.core.bseruntime.proxies.CheckCompany;
import com.branerix.fourglstudio.core.bseruntime.proxies.CheckRuntimeBaseVRC;
import com.branerix.fourglstudio.core.bseruntime.proxies.CleanActivity;
import com.branerix.fourglstudio.core.bseruntime.proxies.CloseTask;
import com.branerix.fourglstudio.core.bseruntime.proxies.ConvertRuntime;
import com.branerix.fourglstudio.core.bseruntime.proxies.CreateTables;
import com.branerix.fourglstudio.core.bseruntime.proxies.EditLayoutReportEditor;
import com.branerix.fourglstudio.core.bseruntime.proxies.ExecuteCompareDialog;
import com.branerix.fourglstudio.core.bseruntime.proxies.ExecuteDFE;
import com.branerix.fourglstudio.core.bseruntime.proxies.ExecuteFDE;
import com.branerix.fourglstudio.core.bseruntime.proxies.ExecuteShowRevisions;
import com.branerix.fourglstudio.core.bseruntime.proxies.FunctionProposals;
import com.branerix.fourglstudio.core.bseruntime.proxies.GenerateReport;
import com.branerix.fourglstudio.core.bseruntime.proxies.GetActivitySourceRequest;
import com.branerix.fourglstudio.core.bseruntime.proxies.GetComponentDetails;
import com.branerix.fourglstudio.core.bseruntime.proxies.GetOpenDeclaration;
import com.branerix.fourglstudio.core.bseruntime.proxies.GetOpenDeclarationResponse;
import com.branerix.fourglstudio.core.bseruntime.proxies.GetProjectSourceRequest;
import com.branerix.fourglstudio.core.bseruntime.proxies.GetScriptComponents;
import com.branerix.fourglstudio.core.bseruntime.proxies.IsDevelopmentMachine;
import com.branerix.fourglstudio.core.bseruntime.proxies.LaunchProcess;
import com.branerix.fourglstudio.core.bseruntime.proxies.MaxToolsInterfaceVersion;
import com.branerix.fourglstudio.core.bseruntime.proxies.MoveComponent;
import com.branerix.fourglstudio.core.bseruntime.proxies.PreviewMenu;
import com.branerix.fourglstudio.core.bseruntime.proxies.TablePermission;
import com.branerix.fourglstudio.core.debug.model.IFourglProcess;
import com.branerix.fourglstudio.core.tde.TDEContainer;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.branerix.fourglstudio.proxy.build.Compile;
import com.branerix.fourglstudio.proxy.component.SoftwareComponent;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.branerix.fourglstudio.proxy.resource.TDEResource;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.TDESourceCode;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Label;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Report;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Table;
import com.branerix.fourglstudio.proxy.tde.concrete.Layout;
import com.branerix.fourglstudio.proxy.vsc.AcceptVSCMessage;
import com.branerix.fourglstudio.proxy.vsc.ExecuteVSC;
import com.branerix.fourglstudio.proxy.vsc.GetVSCMessageHelp;
import com.branerix.fourglstudio.proxy.vsc.IsVSCEnabled;
import com.branerix.fourglstudio.proxy.vsc.UnAcceptVSCMessage;
import com.branerix.projectserver.IModelChangedListener;
import com.branerix.projectserver.IProjectProperties;
import com.branerix.projectserver.ProjectProperties;
import com.branerix.projectserver.ui.internal.CompileActivity;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds per-project connection state and two per-package caches, so one instance should be reused
 * for a project rather than rebuilt for each call.
 */
public class BseRuntime implements IBseRuntime
{

  /**
   * Local administration of the project, asked whether a file is checked out and told about
   * recovered components and VSC results.
   */
  private IAdministration          m_administration     = null;

  /**
   * Project from which the CM store, CM components and workspace files of recovered components are
   * resolved.
   */
  private IProject                 m_project;

  /**
   * Activity context sent with most requests; the development-machine check, the company check and
   * compileActivity pass null instead.
   */
  private Element                  m_cmElementContext   = null;

  /**
   * Shared connection to the development-time repository, obtained in the constructor and never
   * started or stopped by this class.
   */
  private BdeManager               m_bdeManager         = null;

  /**
   * Development-time repository address, kept so that dedicated backends can be started from it
   * for editors and lookups.
   */
  private String                   m_bc_address;

  /**
   * Supplies the runtime repository address, the task label and name, and the default localization
   * used during label recovery.
   */
  private ProjectProperties        m_properties         = null;

  /**
   * The four editor codes are matched in the switch inside executeExternalEditor; a code matching
   * none of them leaves the job status at OK without starting an editor.
   */
  private static final int         EDITOR_DFE           = 0;

  private static final int         EDITOR_RLE           = 1;

  private static final int         EDITOR_FDE           = 3;

  private static final int         EDITOR_REVISIONS     = 4;

  /**
   * The opening and closing tags that delimit the start time in a response; recoverComponents
   * takes the text between them.
   */
  private static final String      START_TIME_TAG1      = "<startTime>";

  private static final String      START_TIME_TAG2      = "</startTime>";

  /**
   * Caches, per package code, whether table editing is allowed; nothing in this class removes
   * entries, so a cached answer lasts as long as this instance.
   */
  private final Hashtable<String, Boolean> tableEditPermissionCache  = new Hashtable<String, Boolean>();

  /**
   * Caches, per two-character package code, the highest tools interface version reported by the
   * backend; a value is stored only when the reply carries a tivLevel element.
   */
  private final Hashtable<String, Integer> TivCache                  = new Hashtable<String, Integer>();

  BseRuntime (IResource resource) throws CoreException
  {
    // The order matters: the project is needed for the administration and properties, the
    // properties for the activity ID and address, and the address for the manager.
    m_project = resource.getProject ();
    if (m_administration == null)
    {
      m_administration = Administration.getAdministration (m_project);
    }
    m_properties = new ProjectProperties (m_project);
    m_cmElementContext = m_properties.getActivityID ();
    m_bc_address = m_properties.getDevelopmentTimeRepositoryAddress ();
    // Any CoreException raised while resolving these values propagates to the creator, so no
    // partially built instance is returned.
    m_bdeManager = ConnectivityProxyPlugin.getOLEBdeManager (m_bc_address);
  }

  /**
   * Static, so it can be called without a BseRuntime: it builds its own manager from the given
   * properties and sends IsVSCEnabled with the activity context.
   */
  public static boolean isVscEnabled (IProjectProperties projectProperties) throws Exception
  {
    Element cmElementContext = projectProperties.getActivityID ();
    String bc_address = projectProperties.getDevelopmentTimeRepositoryAddress ();
    BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager (bc_address);
    IsVSCEnabled l_vsc = new IsVSCEnabled ();
    l_vsc.setBdeManager (bdeManager, cmElementContext);

    ResponseMessage rm = l_vsc.execute ();
    // A backend fault becomes a plain Exception that carries the fault message.
    if (rm.hasFault ()) { throw new Exception (rm.getFaultStatus ().getMessage ()); }

    String s = rm.getDataAreaContentsAsString ();
    // The test is a substring match on the whole data area: a reply containing "true" anywhere
    // gives true, and a null reply gives false.
    if (s != null && s.contains ("true"))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Sends IsDevelopmentMachine with no activity context and reads the text of the first
   * isDevMachine element; the result is true only when that text contains "yes".
   */
  public static boolean isDevSystem (IProjectProperties projectProperties)
    throws CoreException
  {
    String bc_address = projectProperties.getDevelopmentTimeRepositoryAddress ();
    BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager (bc_address);
    IsDevelopmentMachine isdevmachine = new IsDevelopmentMachine ();
    isdevmachine.setBdeManager (bdeManager, null);
    ResponseMessage rspMessage = isdevmachine.execute ();

     Document doc = rspMessage.getDataAreaContentsAsDocument ();
    String s = null;
    Node nIsDevMachine = null;
    // item(0) returns null when the element is absent; the check below then leaves s null and the
    // method returns false.
    nIsDevMachine = doc.getElementsByTagName ("isDevMachine").item (0);
    if (null != nIsDevMachine && null != nIsDevMachine.getFirstChild ())
    {
      s = nIsDevMachine.getFirstChild ().getNodeValue ();
    }
    if (s != null && s.contains ("yes"))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Sends the same IsDevelopmentMachine request as isDevSystem but reads the hasDevLicense
   * element, so calling both methods costs two round trips.
   */
  public static boolean hasDevLicense (IProjectProperties projectProperties)
    throws CoreException
  {
    String bc_address = projectProperties.getDevelopmentTimeRepositoryAddress ();
    BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager (bc_address);
    IsDevelopmentMachine isdevmachine = new IsDevelopmentMachine ();
    isdevmachine.setBdeManager (bdeManager, null);
    ResponseMessage rspMessage = isdevmachine.execute ();

     Document doc = rspMessage.getDataAreaContentsAsDocument ();
    String s = null;
    Node nIsDevMachine = null;
    nIsDevMachine = doc.getElementsByTagName ("hasDevLicense").item (0);
    if (null != nIsDevMachine && null != nIsDevMachine.getFirstChild ())
    {
      s = nIsDevMachine.getFirstChild ().getNodeValue ();
    }
    if (s != null && s.contains ("yes"))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /*
   * * compile method
   */
  public ResponseMessage Compile (SoftwareComponent sc)
  {

    // The response is returned as received, faults included, so the caller must check hasFault
    // itself.
    ResponseMessage response = null;
    IFile file = sc.getFile ();
    Compile compile = new Compile (sc.getType ());
    compile.setName (sc.getName ());
    // A checked-out file in the local administration asks the backend for a personalized build
    // rather than a build of the shared version.
    boolean needsPersonalizedBuild = m_administration.isCheckedout (file);
    compile.setCheckedOut (needsPersonalizedBuild);
    compile.setBdeManager (m_bdeManager, m_cmElementContext);
    response = compile.execute ();
    return response;
  }

  /**
   * Refreshes the workspace copy of the resource from the CM store through a new CM component and
   * returns the updated file; editors call it after the backend has changed the component.
   */
  private IFile getFromBseRuntime (IResource resource) throws CoreException
  {
    ICMComponent cmComponent = CMFactory.createCMComponent (m_project);
    return cmComponent.updateComponent (resource);
  }

  /**
   * Copies the workspace resource into the CM store so a backend editor sees local edits;
   * getFromBseRuntime is the reverse step.
   */
  public void putToBseRuntime (IResource resource) throws CoreException
  {
    ICMComponent cmComponent = CMFactory.createCMComponent (m_project);
    cmComponent.copyToCMStore (resource);
  }

  /**
   * Takes the component name and type from the file's TDE properties and opens the compare dialog
   * on the shared manager; the response is ignored, and failures are only printed.
   */
  public void executeCompareDialog(IFile componentFile)
  {
 
      try{
          TDEFactory tdeFactory = new TDEFactory ();
          TDEProperties tdeProperties = tdeFactory.getTDEProperties (componentFile);
          String name = tdeProperties.getName ();
          String type = tdeProperties.getType ();
          ExecuteCompareDialog crRequest = new ExecuteCompareDialog (name , type);
          crRequest.setBdeManager (m_bdeManager, m_cmElementContext);
          crRequest.execute ();
      }
      catch (Exception e)
      {
        e.printStackTrace ();
      }
              
  }  

  /**
   * Marks a job as an external-editor job for one properties file; getCombinedRule adds workspace
   * modify rules, so the job also waits for other changes to the file and its source.
   */
  private class ExecuteExternalEditorSchedulingRule implements ISchedulingRule
  {
    /**
     * Properties file being edited; it is compared by reference in isConflicting.
     */
    private IResource m_resource;

    /**
     * Optional source file of the component; when it is null, only the properties file is locked.
     */
    private IResource m_sourceresource = null;

    private ExecuteExternalEditorSchedulingRule (IResource resource,
        IResource sourceresource)
    {
      this.m_resource = resource;
      this.m_sourceresource = sourceresource;
    }

    /**
     * Contains any other editor rule regardless of its resource, which lets nested jobs holding
     * one editor rule acquire another.
     */
    public boolean contains (ISchedulingRule a_rule)
    {
      return a_rule instanceof ExecuteExternalEditorSchedulingRule;
    }

    public boolean isConflicting (ISchedulingRule a_rule)
    {
      if (a_rule instanceof ExecuteExternalEditorSchedulingRule)
      {
        // Uses reference equality: two editor jobs conflict only when both hold the same IResource
        // instance, so jobs for different files can run side by side.
        boolean isConflicting = this.m_resource == ((ExecuteExternalEditorSchedulingRule) a_rule).m_resource;

        return isConflicting;
      }
      return false;
    }

    private ISchedulingRule getCombinedRule ()
    {
      // Combines the modify rule for the source file (if any), the modify rule for the properties
      // file, and this rule; MultiRule.combine returns the other rule when one argument is null.
      IResourceRuleFactory l_ruleFactory = ResourcesPlugin.getWorkspace ()
          .getRuleFactory ();
      ISchedulingRule l_combinedRule = MultiRule
          .combine (
              this.m_sourceresource == null ? null : l_ruleFactory.modifyRule (this.m_sourceresource),
              l_ruleFactory.modifyRule (this.m_resource));
      l_combinedRule = MultiRule.combine (l_combinedRule, this);
      return l_combinedRule;
    }
  };

  public IStatus executeRevisionsDialog (TDEProperties tde)
  {
    // The revisions dialog has no listener to notify and no layout list.
    return executeExternalEditor ("Revisions Dialog",
        EDITOR_REVISIONS,
        null,
        tde,
        null);

  }

  public IStatus executeSessionDFE (IModelChangedListener editor,
      DR_Controller sessionTDE)
  {
    // The session DFE passes the listener so the editor model is marked in use until the job ends.
    return executeExternalEditor ("Dynamic Form Editor",
        EDITOR_DFE,
        editor,
        sessionTDE,
        null);
  }

  public IStatus executeReportRLE (IModelChangedListener editor,
      DR_Report reportTDE,
      List<Layout> aLayoutList)
  {
    // The layout list is passed to the report layout editor request; it may be null.
    return executeExternalEditor ("Report Layout Editor",
        EDITOR_RLE,
        editor,
        reportTDE,
        aLayoutList);
  }

  public IStatus executeTableFDE (IModelChangedListener editor,
      DR_Table tableTDE)
  {
    // Opens the field dependency editor on a table component.
    return executeExternalEditor ("Field Dependency Editor",
        EDITOR_FDE,
        editor,
        tableTDE,
        null);
  }

  public IStatus executeExternalEditor (String sEditorName,
      int editortype,
      IModelChangedListener editor,
      TDEProperties tdeProperties,
      List<Layout> extraData)
  {

    // The properties file is resolved before the job is scheduled because it is part of the
    // scheduling rule.
    IFile tdeFile = tdeProperties.getTDEPropertiesFile ().getFile ();

    IFile tdeSourceFile = null;

    // A failure to load the container is ignored and leaves tdeSourceFile null, so the rule then
    // covers only the properties file.
    try
    {
      TDEContainer tdeContainer = new TDEContainer (tdeFile);
      if (tdeContainer.getProperties ().supportsSource ())
      {
        TDESourceCode tdeSourceCode = tdeContainer.getSourceCode ();
        if (tdeSourceCode != null)
        {
          tdeSourceFile = tdeSourceCode.getTDESourceCodeFile ().getFile ();
        }
      }
    }
    catch (CoreException e2)
    {
    }

    // create and configure the job
    final String f_bc_address = this.m_bc_address;
    // Stored as a final local so the anonymous job can use it in its name.
    final String l_tdeName = tdeProperties.getName ();

    WorkspaceJob job = new WorkspaceJob ("external editor '" + sEditorName
        + "' (" + l_tdeName + ")")
    {
      @Override
      public IStatus runInWorkspace (IProgressMonitor monitor)
      {

        // get the backend connection
        BdeManager dedicatedManager = null;

        try
        {
          // Each editor job runs on its own backend process, so a long editor session does not
          // hold the shared m_bdeManager.
          dedicatedManager = ConnectivityProxyPlugin.startDedicatedOleBackend (f_bc_address);

          IStatus editstatus = Status.OK_STATUS;

          // The casts depend on the caller passing the matching subtype (DR_Controller for DFE,
          // DR_Report for RLE, DR_Table for FDE); a ClassCastException is not caught here, but the
          // finally block still runs.
          switch (editortype)
          {
            case EDITOR_DFE:
              editstatus = startSessionDFE (dedicatedManager, (DR_Controller) tdeProperties);
              break;

            case EDITOR_RLE:
              editstatus = startReportRLE (dedicatedManager,
                  (DR_Report) tdeProperties,
                  extraData);
              break;

            case EDITOR_FDE:
              editstatus = startTableFDE (dedicatedManager,
                  (DR_Table) tdeProperties);
              break;

            case EDITOR_REVISIONS:
              editstatus = startRevisionsDialog (dedicatedManager, tdeProperties);
              break;

          }

          // Each start method turns its own exceptions into an error status, so the job result
          // carries the editor's failure; the caller of executeExternalEditor never sees it.
          return editstatus;

        }
        catch (CoreException ce)
        {
          FourglstudioCorePlugin.log (ce);
          return ce.getStatus ();
        }
        finally
        {

          // Runs on every path: the dedicated backend is stopped and the listener is told the
          // model is free again, matching the modelInUse(true) set before scheduling.
          if (dedicatedManager != null)
          {
            ConnectivityProxyPlugin.stopDedicatedOleBackend (dedicatedManager);
          }
          if (editor != null)
          {
            editor.modelInUse (false);
          }
        }
      }

      // For a checked-out session, the file is pushed to the store before the editor runs, and
      // afterwards it is pulled back and the labels the editor created are recovered.
      private IStatus startSessionDFE (BdeManager dedicatedManager,
          DR_Controller sessionTDE)
      {
        IResource sessionFile = sessionTDE.getTDEPropertiesFile ().getFile ();

        // Checkout state comes from the local registry of the file itself, not from
        // m_administration.
        boolean isCheckedOut = CMFactory.createCMLocalRegistry (sessionFile)
            .isCheckedout (sessionFile);

        try
        {
          if (isCheckedOut)
          {
            putToBseRuntime (sessionFile);
          }

          ExecuteDFE execDFE = new ExecuteDFE ();

          execDFE.setName (sessionTDE.getName ());
          execDFE.setVersionID (sessionTDE.getVersionID ());
          execDFE.setIsCheckedOut (isCheckedOut);
          execDFE.setBdeManager (dedicatedManager, m_cmElementContext);

          ResponseMessage rspMessage = execDFE.execute ();

          // A backend fault is turned into an Exception so that the catch below reports it as an
          // error status.
          if (rspMessage.hasFault ()) { throw new Exception (rspMessage.getFaultStatus ()
              .getMessage ()); }

          if (isCheckedOut)
          {
            // Automatic building is switched off while the file is pulled back, so the workspace
            // change does not trigger a build; the previous state is restored afterwards rather
            // than forced on.
            boolean l_autoBuildState = setAutobuild (false);

            try
            {
              getFromBseRuntime (sessionFile);

              // Label recovery is only scheduled here; it runs in its own job after a 200 ms
              // delay, using the start time from this response.
              recoverComponentsInJob (rspMessage,
                  ComponentFileType.Label);
            }
            finally
            {
              // The restore happens even when the pull or the scheduling throws.
              setAutobuild (l_autoBuildState);
            }
          }

        }

        catch (Exception e)
        {
          // Logs the failure and returns its error status as the job result.
          return BseRuntime.this.processException (e);
        }

        return Status.OK_STATUS;
      }

      // Uses the same push, execute and pull pattern as the DFE, but without toggling automatic
      // building and without recovering other components.
      private IStatus startTableFDE (BdeManager dedicatedManager,
          DR_Table tableTDE)
      {
        IResource tableFile = tableTDE.getTDEPropertiesFile ().getFile ();

        boolean isCheckedOut = CMFactory.createCMLocalRegistry (tableFile)
            .isCheckedout (tableFile);

        try
        {
          if (isCheckedOut)
          {
            putToBseRuntime (tableFile);
          }

          ExecuteFDE execFDE = new ExecuteFDE ();

          execFDE.setName (tableTDE.getName ());
          execFDE.setIsCheckedOut (isCheckedOut);
          execFDE.setBdeManager (dedicatedManager, m_cmElementContext);

          ResponseMessage rspMessage = execFDE.execute ();

          if (rspMessage.hasFault ()) { throw new Exception (rspMessage.getFaultStatus ()
              .getMessage ()); }

          if (isCheckedOut)
          {
            // Only the table file itself is refreshed after a checked-out edit.
            getFromBseRuntime (tableFile);
          }

        }

        catch (Exception e)
        {
          return BseRuntime.this.processException (e);
        }

        return Status.OK_STATUS;
      }

      // Like the DFE path, but the checked-out flag goes to the request as the string "yes" or
      // "no", and the optional layouts are added before execution.
      private IStatus startReportRLE (BdeManager dedicatedManager,
          DR_Report reportTDE,
          List<Layout> aLayoutList)
      {
        try
        {
          IResource reportFile = reportTDE.getTDEPropertiesFile ().getFile ();

          boolean isCheckedOut = CMFactory.createCMLocalRegistry (reportFile)
              .isCheckedout (reportFile);

          if (isCheckedOut)
          {
            putToBseRuntime (reportFile);
          }
          // The name is the report's TDE name; executeGenerateReport uses getReportName instead.
          String name = reportTDE.getName ();
          EditLayoutReportEditor ERPLayoutEditor = new EditLayoutReportEditor ();
          ERPLayoutEditor.setName (name);

          if (isCheckedOut)
          {
            ERPLayoutEditor.setCheckedOut ("yes");
          }
          else
          {
            ERPLayoutEditor.setCheckedOut ("no");
          }

          ERPLayoutEditor.setBdeManager (dedicatedManager, m_cmElementContext);

          // A null list sends no layout entries; otherwise one entry is added per Layout, in list
          // order.
          if (aLayoutList != null)
          {
            Iterator<Layout> iterator = aLayoutList.listIterator ();

            while (iterator.hasNext ())
            {
              Layout lLayout = iterator.next ();

              // The layout type goes as a decimal string, so type 3 is sent as "3".
              ERPLayoutEditor.setLayout (Integer.toString (lLayout.getLayoutType ()),
                  lLayout.getInputField (),
                  lLayout.getSequence ());
            }
          }

          ResponseMessage response = ERPLayoutEditor.execute ();

          if (response.hasFault ()) { throw new Exception (response.getFaultStatus ()
              .getMessage ()); }

          if (isCheckedOut)
          {
            boolean l_autoBuildState = setAutobuild (false);

            try
            {
              // Same pull-and-recover sequence as for sessions, inside the same autobuild window.
              getFromBseRuntime (reportFile);

              recoverComponentsInJob (response,
                  ComponentFileType.Label);
            }
            finally
            {
              setAutobuild (l_autoBuildState);
            }

          }
        }

        catch (Exception e)
        {
          return BseRuntime.this.processException (e);
        }

        return Status.OK_STATUS;
      }

      // Nothing is pushed before the dialog, but after a successful dialog the file is always
      // refreshed from the store, whether or not it is checked out.
      public IStatus startRevisionsDialog (BdeManager dedicatedManager,
          TDEProperties tde)
      {
        try
        {
          String sName = tde.getName ();
          String sType = tde.getType ();

          ExecuteShowRevisions rev = new ExecuteShowRevisions (sName, sType);
          rev.setBdeManager (dedicatedManager, m_cmElementContext);

          ResponseMessage response = rev.execute ();

          if (response.hasFault ()) { throw new Exception (response.getFaultStatus ()
              .getMessage ()); }

          IFile componentFile = tde.getTDEPropertiesFile ().getFile ();

          getFromBseRuntime (componentFile);
        }

        catch (Exception e)
        {
          return BseRuntime.this.processException (e);
        }

        return Status.OK_STATUS;
      }

      /*
       * sets auto building to newState and returns the old state
       */
      private boolean setAutobuild (boolean newState)
      {
        // The state is read from the workspace description; for example, current true with
        // newState false writes false and returns true, and a later call with true restores it.
        IWorkspace workspace = ResourcesPlugin.getWorkspace ();
        IWorkspaceDescription description = workspace.getDescription ();
        boolean l_autoBuilding = description.isAutoBuilding ();
        // The description is written only when the state actually changes, which avoids needless
        // workspace updates.
        if (l_autoBuilding != newState)
        {
          description.setAutoBuilding (newState);
          try
          {
            // A failed write is ignored, and the old state is still returned as if the switch had
            // happened.
            workspace.setDescription (description);
          }
          catch (CoreException e)
          {
          }
        }
        return l_autoBuilding;
      }
    };

    // The rule must be set before schedule, because the job manager reads it when the job is
    // queued.
    ISchedulingRule l_rule = new ExecuteExternalEditorSchedulingRule (tdeFile,
        tdeSourceFile).getCombinedRule ();

    job.setRule (l_rule);
    if (editor != null)
    {
      // Set before scheduling so the editor is marked busy even before the job starts; the job's
      // finally block clears it.
      editor.modelInUse (true);
    }
    job.setPriority (Job.SHORT);
    // The job is queued with short priority and a 100 ms delay; the OK status returned below only
    // means it was scheduled.
    job.schedule (100);

    return Status.OK_STATUS;
  }

  /**
   * Recovers, in a workspace job, the components of the given type that
   * were modified since the startTime of the response message
   * 
   * @param response
   */
  private void recoverComponentsInJob (final ResponseMessage response,
      final ComponentFileType componentType)
  {
    // The job name is built from the component type's string form; no scheduling rule is set, so
    // the job holds no lock on the files it changes.
    WorkspaceJob job = new WorkspaceJob ("Recover '" + componentType + "s")
    {
      @Override
      public IStatus runInWorkspace (IProgressMonitor monitor) throws CoreException
      {
        return recoverComponents (response, componentType);
      }
    };

    job.setPriority (Job.SHORT);

    // The 200 ms delay gives the calling job a chance to finish its own pull first.
    job.schedule (200);
  }

  /**
   * Recovers the components of the given type that were modified since the
   * startTime of the response message
   * 
   * @param response
   */
  private IStatus recoverComponents (ResponseMessage response,
      ComponentFileType componentType)
  {
    // The localization capability is asked for at most once per call, and only when the first
    // newly recovered label is found.
    boolean isLocEnvRead = false;
    boolean isLocEnv = false;

    // Start-time extraction: for a reply containing "<startTime>X</startTime>", index1 points at
    // the opening tag, the substring starts 11 characters later (the tag's length) and ends at the
    // closing tag, giving "X".
    String sResponse = response.getDataAreaContentsAsString ();
    String sStarttime = "";
    int index1 = sResponse.indexOf (START_TIME_TAG1);
    int index2 = sResponse.indexOf (START_TIME_TAG2, index1);
    // Without an opening tag, sStarttime stays the empty string initialised above and is passed on
    // unchanged.
    if (index1 >= 0)
    {
      sStarttime = sResponse.substring (index1
          + START_TIME_TAG1.length (), index2);
    }

    ICMStore l_cmStore = CMFactory.createCMStore (m_project);
    // The store returns only components of the given item type that were modified since the
    // extracted start time.
    CMComponentProperties[] mC = l_cmStore.getModifiedComponents (sStarttime,
        componentType.getItemType ());

    for (int i = 0; i < mC.length; i++)
    {

      TDEResource componentResource = null;
      try
      {
        // A component whose resource cannot be built is logged and skipped; the loop carries on
        // with the rest.
        componentResource = new TDEResource (m_project,
            mC[i].getName (),
            mC[i].getType (),
            false);
      }
      catch (CoreException ex)
      {
        FourglstudioCorePlugin.log (ex);
        continue;
      }

      IPath path = componentResource.filePath ();
      IFile compFile = m_project.getFile (path);
      try
      {
        // A file that already exists is just refreshed; its administration entry and localizations
        // are left untouched.
        if (compFile.exists ())
        {
          // already in the workspace - just update it
          l_cmStore.getCMComponent ().updateComponent (compFile);
        }
        else
        {
          // A component that is new to the workspace is copied in, and its created or checked-in
          // and checked-out flags are taken from the store's properties.
          IFile recoveredFile = l_cmStore.getCMComponent ()
              .copyToWorkspace (mC[i].getName (), mC[i].getType ());

          boolean isModOrCreated = mC[i].isCreatedOrCheckedIn ();
          boolean isCheckedOut = mC[i].isCheckedOut ();
          // Only label recoveries are localized; for any other type the file goes straight to
          // administration registration.
          if (componentType == ComponentFileType.Label)
          {
            TDEContainer tdeContainer = new TDEContainer (recoveredFile);
            TDEProperties tdeProp = tdeContainer.getProperties ();

            if (tdeProp instanceof DR_Label)
            {
              if (!isLocEnvRead)
              {
                isLocEnv = FourglStudioCapabilities.Capability.supportsLocalizationDevelopment.hasCapability(m_properties.getDevelopmentEnvironmentAddress ());
                isLocEnvRead = true;
              }

              // Default localizations are applied and saved, then copied back to the store so that
              // the store and workspace versions match.
              if (isLocEnv)
              {
                ((DR_Label) tdeProp)
                    .setLocalizations (tdeProp
                        .setDefaultLocalizations (m_properties
                            .getDefaultLocalization ()));
                tdeProp.save ();
                l_cmStore.getCMComponent ().copyToCMStore (recoveredFile);
              }
            }
          }

          // Registers the recovered file with its checkout and created flags, so the workspace
          // reflects the backend's state.
          m_administration.updateComponent (recoveredFile,
              isCheckedOut,
              false,
              isModOrCreated);
        }
      }
      catch (CoreException ce)
      {
        // A failure on one component is logged and does not stop the loop; the method returns OK
        // whatever the individual outcomes.
        FourglstudioCorePlugin.log (ce);
      }
    }

    return Status.OK_STATUS;
  }

  /**
   * Runs on a dedicated backend; returns the data area as a document, or null after any failure
   * has been logged. The backend is stopped in the finally block even after a successful return.
   */
  public Document executeFunctionProposals (IFile scriptFile)
  {

    Document response;

    // get the backend connection
    BdeManager dedicatedManager = null;

    try
    {
      dedicatedManager = ConnectivityProxyPlugin.startDedicatedOleBackend (m_bc_address);

      SoftwareComponent comp = new SoftwareComponent (scriptFile, false);
      ProjectProperties proj = new ProjectProperties (m_project);

      FunctionProposals add = new FunctionProposals (comp.getType ());

      add.setName (comp.getName ());
      add.setType (comp.getType ());
      // The version sent is the application base VRC from freshly read project properties, not the
      // component's own version.
      add.setVersionID (proj.getApplicationBaseVRC ());

      add.setBdeManager (dedicatedManager, m_cmElementContext);

      ResponseMessage response2 = add.execute ();

      if (response2.hasFault ()) { throw new Exception (response2.getFaultStatus ()
          .getMessage ()); }

      response = response2.getResponseMessageDataAreaAsDocument ();
      return response;

    }
    catch (Exception e)
    {
      processException (e);
    }
    finally
    {
      if (dedicatedManager != null)
      {
        ConnectivityProxyPlugin.stopDedicatedOleBackend (dedicatedManager);
      }
    }

    return null;

  }

  /**
   * Uses the shared manager. A fault is thrown as a CoreException, caught by the same try, logged,
   * and the method returns null, so callers should test for null.
   */
  public Document getScriptComponents (IFile scriptFile) throws CoreException
  {

    Document response;
    try
    {
      SoftwareComponent comp = new SoftwareComponent (scriptFile, false);
      ProjectProperties proj = new ProjectProperties (m_project);

      GetScriptComponents add = new GetScriptComponents ();

      add.setName (comp.getName ());
      add.setType (comp.getType ());
      add.setVersionID (proj.getApplicationBaseVRC ());

      add.setBdeManager (m_bdeManager, m_cmElementContext);

      ResponseMessage response2 = add.execute ();

      if (response2.hasFault ()) { throw new CoreException (response2.getFaultStatus ()); }

      response = response2.getResponseMessageDataAreaAsDocument ();
      return response;

    }
    catch (Exception e)
    {
      processException (e);
    }
    return null;
  }

  /**
   * Each row holds a component name at index 0 and a type at index 1, as sent by setComponent; an
   * empty array returns null after the backend has been started, and the finally block still stops
   * it.
   */
  public Document getComponentDetails (String[][] components)
    throws CoreException
  {
    Document response;

    // get the backend connection
    BdeManager dedicatedManager = null;
    try
    {
      dedicatedManager = ConnectivityProxyPlugin.startDedicatedOleBackend (m_bc_address);
      if (components.length == 0) { return null; }

      GetComponentDetails add = new GetComponentDetails ();
      add.setBdeManager (dedicatedManager, m_cmElementContext);

      for (int i = 0; i < components.length; i++)
      {
        add.setComponent (components[i][0], components[i][1]);
      }

      // An extra empty entry is appended after all rows; for {{"a","b"}} the request gets
      // ("a","b") followed by ("","").
      add.setComponent ("", "");

      ResponseMessage response2 = add.execute ();

      if (response2.hasFault ()) { throw new CoreException (response2.getFaultStatus ()); }

      response = response2.getResponseMessageDataAreaAsDocument ();
      return response;

    }
    catch (Exception e)
    {
      processException (e);
    }
    finally
    {
      if (dedicatedManager != null)
      {
        ConnectivityProxyPlugin.stopDedicatedOleBackend (dedicatedManager);
      }
    }
    return null;

  }

  /**
   * Browses every domain component with the pattern "*", selecting name, description and
   * Enumeration, on a dedicated backend; failures are logged and give null.
   */
  public Document getAllDomainsInApplication () throws CoreException
  {

    Document response;

    // get the backend connection
    BdeManager dedicatedManager = null;
    try
    {
      dedicatedManager = ConnectivityProxyPlugin.startDedicatedOleBackend (m_bc_address);
      ICMStore l_cmStore = CMFactory.createCMStore (m_project);
      CmBrowseComponents browseComponents = l_cmStore.browseComponents (ComponentFileType.Domain
          .getItemType (), "*", "", 1);

      browseComponents.addSelection ("name");
      browseComponents.addSelection ("description");
      browseComponents.addSelection ("Enumeration");
      browseComponents.setMaxNumberOfObjects (0);
      browseComponents.setBdeManager (dedicatedManager, m_cmElementContext);

      ResponseMessage response2 = browseComponents.execute ();

      if (response2.hasFault ()) { throw new CoreException (response2.getFaultStatus ()); }

      response = response2.getResponseMessageDataAreaAsDocument ();
      return response;
    }
    catch (Exception e)
    {
      processException (e);
    }
    finally
    {
      if (dedicatedManager != null)
      {
        ConnectivityProxyPlugin.stopDedicatedOleBackend (dedicatedManager);
      }
    }
    return null;

  }

  /**
   * Same browse as for domains but for tables, without the Enumeration column.
   */
  public Document getAllTablesInApplication () throws CoreException
  {

    Document response;

    // get the backend connection
    BdeManager dedicatedManager = null;
    try
    {
      dedicatedManager = ConnectivityProxyPlugin.startDedicatedOleBackend (m_bc_address);
      ICMStore l_cmStore = CMFactory.createCMStore (m_project);
      CmBrowseComponents browseComponents = l_cmStore.browseComponents (ComponentFileType.Table
          .getItemType (), "*", "", 1);

      browseComponents.addSelection ("name");
      browseComponents.addSelection ("description");
      browseComponents.setMaxNumberOfObjects (0);
      browseComponents.setBdeManager (dedicatedManager, m_cmElementContext);

      ResponseMessage response2 = browseComponents.execute ();

      if (response2.hasFault ()) { throw new CoreException (response2.getFaultStatus ()); }

      response = response2.getResponseMessageDataAreaAsDocument ();
      return response;
    }
    catch (Exception e)
    {
      processException (e);
    }
    finally
    {
      if (dedicatedManager != null)
      {
        ConnectivityProxyPlugin.stopDedicatedOleBackend (dedicatedManager);
      }
    }
    return null;

  }

  /**
   * The script is pushed to the store first so the backend adds the comment to the current local
   * text; any failure is logged and rethrown as a CoreException carrying the error status.
   */
  public Document executeAddCommentToScript (IFile scriptFile)
    throws CoreException
  {

    Document response;
    try
    {
      SoftwareComponent comp = new SoftwareComponent (scriptFile, false);
      final IFile componentFile = comp.getFile ();
      putToBseRuntime (componentFile);
      ProjectProperties proj = new ProjectProperties (m_project);
      AddCommentToScript add = new AddCommentToScript (comp.getType ());

      add.setName (comp.getName ());
      add.setType (comp.getType ());
      add.setVersionID (proj.getApplicationBaseVRC ());

      add.setBdeManager (m_bdeManager, m_cmElementContext);

      ResponseMessage response2 = add.execute ();

      if (response2.hasFault ()) { throw new Exception (response2.getFaultStatus ()
          .getMessage ()); }

      response = response2.getResponseMessageDataAreaAsDocument ();
      return response;
    }
    catch (Exception e)
    {
      throw new CoreException (processException (e));
    }
  }

  /**
   * Asks for the activity version of the script's source; a fault is thrown as an exception and
   * reaches the caller as a CoreException.
   */
  public Document executeGetActivitySource (IFile scriptFile)
    throws CoreException
  {

    Document response;
    try
    {
      SoftwareComponent comp = new SoftwareComponent (scriptFile, false);
      ProjectProperties proj = new ProjectProperties (m_project);
      GetActivitySourceRequest source = new GetActivitySourceRequest (comp.getType ());

      source.setName (comp.getName ());
      source.setType (comp.getType ());
      source.setVersionID (proj.getApplicationBaseVRC ());

      source.setBdeManager (m_bdeManager, m_cmElementContext);

      ResponseMessage response2 = source.execute ();

      if (response2.hasFault ()) { throw new Exception (response2.getFaultStatus ()
          .getMessage ()); }

      response = response2.getResponseMessageDataAreaAsDocument ();
      return response;
    }
    catch (Exception e)
    {
      throw new CoreException (processException (e));
    }
  }

  /**
   * Unlike the activity variant, a backend fault returns null here; only exceptions are rethrown
   * as CoreException.
   */
  public Document executeGetProjectSource (IFile scriptFile)
    throws CoreException
  {

    Document response;
    try
    {
      SoftwareComponent comp = new SoftwareComponent (scriptFile, false);
      ProjectProperties proj = new ProjectProperties (m_project);
      GetProjectSourceRequest source = new GetProjectSourceRequest (comp.getType ());

      source.setName (comp.getName ());
      source.setType (comp.getType ());
      source.setVersionID (proj.getApplicationBaseVRC ());

      source.setBdeManager (m_bdeManager, m_cmElementContext);

      ResponseMessage response2 = source.execute ();

      if (response2.hasFault ()) return null;

      response = response2.getResponseMessageDataAreaAsDocument ();
      return response;
    }
    catch (Exception e)
    {
      throw new CoreException (processException (e));
    }
  }

  /**
   * Returns false for a blank value, a non-numeric value (the parse error is logged), or a value
   * above the package's maximum. For example, with a maximum of 7, "5" and "7" pass while "9"
   * fails.
   */
  public boolean validateTIV (String TIV, String componentCode)
  {
    try
    {
      if (TIV.trim ().equalsIgnoreCase (""))
      {
        return false;
      }

      int TIVToCheck = Integer.parseInt (TIV);

      // When no maximum is known, getMaxTIV returns null, intValue throws, and the catch reports
      // false.
      Integer maxTiv = getMaxTIV (componentCode);
      if (TIVToCheck > maxTiv.intValue ()) { return false; }
    }
    catch (Exception e)
    {
      processException (e);
      return false;
    }
    return true;
  }

  public Integer getMaxTIV (String componentCode)
  {
    Integer maxTiv = null;
    try
    {
      // The package code is the first two characters of the component code, so "ab123" is looked
      // up as "ab"; a shorter code throws, the error is logged, and null is returned.
      String packageCode = componentCode.substring (0, 2);
      maxTiv = TivCache.get (packageCode);
      if (maxTiv == null)
      {
        MaxToolsInterfaceVersion max = new MaxToolsInterfaceVersion (packageCode);
        max.setBdeManager (m_bdeManager, m_cmElementContext);
        ResponseMessage rspMessage = max.execute ();

         Document doc = rspMessage.getResponseMessageDataAreaAsDocument ();
        Node node1 = null;
        node1 = doc.getElementsByTagName ("tivLevel").item (0);

        // A reply without tivLevel is not cached, so the next call asks the backend again.
        if (node1 != null)
        {
          String value = node1.getFirstChild ().getNodeValue ();
          int responseMaxTiv = Integer.parseInt (value);

          maxTiv = responseMaxTiv;
          TivCache.put (packageCode, maxTiv);
        }

      }
    }
    catch (Exception e)
    {
      processException (e);
    }

    return maxTiv;
  }

  /**
   * Returns the response even when it is faulted; the fault is only logged, so callers must check
   * hasFault.
   */
  public ResponseMessage executePreviewMenu (DR_Menu menuTDE)
  {
    ResponseMessage response = null;

    try
    {
      PreviewMenu preview = new PreviewMenu ();

      preview.setName (menuTDE.getName ());
      preview.setVersionID (menuTDE.getVersionID ());

      preview.setBdeManager (m_bdeManager, m_cmElementContext);

      response = preview.execute ();

      if (response.hasFault ()) { throw new Exception (response.getFaultStatus ()
          .getMessage ()); }

    }
    catch (Exception e)
    {
      processException (e);
    }
    return response;
  }

  /**
   * Fills the request from the report's generation settings with an empty version ID, then sends
   * it on the shared manager.
   */
  public ResponseMessage executeGenerateReport (DR_Report reportTDE)
  {

    GenerateReport generateReport = new GenerateReport ();

    generateReport.setName (reportTDE.getReportName ());
    generateReport.setVersionID ("");
    generateReport.setDescription (reportTDE.getReportDescription ());
    generateReport.setAdditionalConstraints (reportTDE.getReportToolsInterfaceVersion ());
    generateReport.setDescriptionReference (reportTDE.getReportLabelCode ());
    generateReport.setType ("report");

    generateReport.setTable (reportTDE.getGenerateTable ());
    generateReport.setOverwrite (reportTDE.isGenerateOverWrite ());
    generateReport.setSize (reportTDE.getReportDefaultReportSize ());
    generateReport.setReportType (reportTDE.getGenerateType ());
    generateReport.setUsedIndex (reportTDE.getGenerateUsedIndex ());
    generateReport.setViewFieldsPageOn (reportTDE.getGenerateViewFieldsPageOn ());
    generateReport.setViewFieldsPageOff (reportTDE.getGenerateViewFieldsPageOff ());
    generateReport.setInputfields (reportTDE.getReportInputFields ());

    generateReport.setBdeManager (m_bdeManager, m_cmElementContext);

    ResponseMessage response = generateReport.execute ();

    // A faulted response is returned without recovery.
    if (response.hasFault ()) { return response; }

    // On success, labels and then reports changed since the response's start time are recovered
    // synchronously, in this thread.
    recoverComponents (response, ComponentFileType.Label);
    recoverComponents (response, ComponentFileType.Report);

    return response;

  }

  /**
   * Closes or cancels the activity; a fault becomes a CoreException with the fault status.
   */
  public void closeActivity (boolean a_isCancel) throws CoreException
  {
    IProjectProperties pr = new ProjectProperties (m_project);
    CloseTask closeTask = new CloseTask (a_isCancel,
        pr.integrationWithPMC ());

    closeTask.setBdeManager (m_bdeManager, m_cmElementContext);

    ResponseMessage l_response = closeTask.execute ();
    if (l_response.hasFault ()) { throw new CoreException (l_response.getFaultStatus ()); }

    Document docCloseTask = l_response.getResponseMessageDataAreaAsDocument ();
    // The result code is the text of the first child of the first child of the first FglStudio
    // element.
    Node nameNode = docCloseTask.getElementsByTagName ("FglStudio")
        .item (0)
        .getFirstChild ()
        .getFirstChild ();

    // Any code other than "0" is reported as a cancel; the local task assignment below is reset
    // only on "0".
    if (!nameNode.getNodeValue ().equalsIgnoreCase ("0")) { throw new CoreException (Status.CANCEL_STATUS); }

    pr.setTaskAssignedTo ("nobody - (Activity closed or ended)");

  }

  /*
   * *  move component(s) to a different activity
   */

  public void moveComponent (ProjectProperties properties,
      Object[] remoteChangedComponents) throws CoreException
  {

    // Moves components to the activity described by the given properties; every non-null array
    // element must be a CMComponentProperties, and null elements are skipped.
    MoveComponent moveComp = new MoveComponent ();

    moveComp.setActivityName (properties.getTaskName ());
    moveComp.setActivityUUID (properties.getTaskLabel ());
    moveComp.setActivityBaseVRC (properties.getApplicationBaseVRC ());
    moveComp.setActivityContext (properties.getTaskContext ());

    String componentString = "";
    for (int i = 0; i < remoteChangedComponents.length; i++)
    {
      CMComponentProperties componentProperties = (CMComponentProperties) remoteChangedComponents[i];
      if (componentProperties != null)
      {
        // Each component becomes an XML fragment, for example name x and type y give
        // "<Component><name>x</name><type>y</type></Component>", and the fragments are
        // concatenated in array order.
        componentString += "<Component><name>" + componentProperties.getName ()
            + "</name><type>" + componentProperties.getType ()
            + "</type></Component>";
      }
    }
    moveComp.setComponentsToMove (componentString);

    moveComp.setBdeManager (m_bdeManager, m_cmElementContext);

    ResponseMessage l_response = moveComp.execute ();
    if (l_response.hasFault ()) { throw new CoreException (l_response.getFaultStatus ()); }

    Document docCloseTask = l_response.getResponseMessageDataAreaAsDocument ();
    Node nameNode = docCloseTask.getElementsByTagName ("FglStudio")
        .item (0)
        .getFirstChild ()
        .getFirstChild ();

    // Uses the same result-code rule as closeActivity: anything other than "0" throws a cancel
    // status.
    if (!nameNode.getNodeValue ().equalsIgnoreCase ("0")) { throw new CoreException (Status.CANCEL_STATUS); }

  }
  /**
   * Maps the TDE type string to a ComponentFileType and sends ConvertRuntime; the response is
   * ignored and errors are only printed.
   */
  public void convertRuntime(IFile componentFile)
  {
 
      try{
          TDEFactory tdeFactory = new TDEFactory ();
          TDEProperties tdeProperties = tdeFactory.getTDEProperties (componentFile);
          String name = tdeProperties.getName ();
                    String type = tdeProperties.getType ();
          ComponentFileType compType = ComponentFileType.getComponentTypeFromType (type);
          ConvertRuntime crRequest = new ConvertRuntime (compType , name);
          crRequest.setBdeManager (m_bdeManager, m_cmElementContext);
          crRequest.execute ();
      }
      catch (Exception e)
      {
        e.printStackTrace ();
      }
              
  }
  
  /**
   * Same lookup as convertRuntime, but sends CreateTables for the component.
   */
  public void createTables(IFile componentFile)
  {
 
      try{
          TDEFactory tdeFactory = new TDEFactory ();
          TDEProperties tdeProperties = tdeFactory.getTDEProperties (componentFile);
          String name = tdeProperties.getName ();
                    String type = tdeProperties.getType ();
          ComponentFileType compType = ComponentFileType.getComponentTypeFromType (type);
          CreateTables crRequest = new CreateTables (compType , name);
          crRequest.setBdeManager (m_bdeManager, m_cmElementContext);
          crRequest.execute ();
      }
      catch (Exception e)
      {
        e.printStackTrace ();
      }
              
  }
  
  /**
   * Runs the VSC check for a component file, turns the result into markers, stores the pass or
   * fail state in the administration and fires a resource-change event. It returns true when
   * blocking errors were found.
   */
  public boolean executeVSC (IFile a_componentFile, boolean isChanged)
  {
    String sComponentExtension = a_componentFile.getFileExtension ();
    ComponentFileType ctType = ComponentFileType.getComponentTypeFromExtension (sComponentExtension);
    String sComponentName = a_componentFile.getName ();
    // Strips the extension and its dot: for "abc.def" the length 7 minus 3 minus 1 leaves "abc".
    sComponentName = sComponentName.substring (0, sComponentName.length ()
        - sComponentExtension.length () - 1);

    ExecuteVSC l_vsc = new ExecuteVSC (sComponentName, ctType.getItemType ());
    l_vsc.setBdeManager (m_bdeManager, m_cmElementContext);
    ResponseMessage rM = l_vsc.execute ();

    Document docDA = rM.getDataAreaContentsAsDocument ();
    // Starts as true, so a missing data area or a parse failure counts as blocking and the file is
    // not marked as passing.
    boolean bBlockingErrors = true;
    if (docDA != null)
    {
      Element elemVSC = docDA.getDocumentElement ();

      try
      {
        final VSCResult vscResult = new VSCResult (
            (Element) elemVSC.getElementsByTagName ("vscResult").item (0));
        bBlockingErrors = vscResult.parseXML ();

        // create markers:
        IWorkspaceRunnable l_markerRunnable = new IWorkspaceRunnable () {
          public void run (IProgressMonitor a_monitor) throws CoreException
          {
            vscResult.createMarkers (a_componentFile);
          }
        };

        IWorkspace l_workspace = ResourcesPlugin.getWorkspace ();
        // Markers are created inside a workspace run with AVOID_UPDATE, which batches the resource
        // change notifications.
        l_workspace.run (l_markerRunnable,
            null,
            IWorkspace.AVOID_UPDATE,
            null);
      }
      catch (Exception ex)
      {
        ex.printStackTrace ();
      }
    }

    m_administration.setVSCHappy(a_componentFile, !bBlockingErrors);
    FourglstudioCorePlugin.getDefault ().fireResourceChanged (a_componentFile);

    return bBlockingErrors;
  }

  /**
   * Accepts a VSC warning with a justification text; a fault is logged and returned as the status.
   */
  public IStatus acceptVSCMessage (String warningID, String acceptText)
  {
    AcceptVSCMessage acceptVSC = new AcceptVSCMessage (warningID, acceptText);
    acceptVSC.setBdeManager (m_bdeManager, m_cmElementContext);

    ResponseMessage rm = acceptVSC.execute ();
    if (rm.hasFault ())
    {
      FourglstudioCorePlugin.log (rm.getFaultStatus ());
      return rm.getFaultStatus ();
    }
    else
    {
      return Status.OK_STATUS;
    }
  }

  /**
   * Withdraws an earlier acceptance; a fault is logged and returned in the same way as in
   * acceptVSCMessage.
   */
  public IStatus unacceptVSCMessage (String warningID)
  {
    UnAcceptVSCMessage unacceptVSC = new UnAcceptVSCMessage (warningID);
    unacceptVSC.setBdeManager (m_bdeManager, m_cmElementContext);

    ResponseMessage rm = unacceptVSC.execute ();
    if (rm.hasFault ())
    {
      FourglstudioCorePlugin.log (rm.getFaultStatus ());
      return rm.getFaultStatus ();
    }
    else
    {
      return Status.OK_STATUS;
    }
  }


  /**
   * Returns the root element of the help reply for the given message ID.
   */
  public Element getVSCMessageHelpRequest (int iVscMessageID)
  {
    GetVSCMessageHelp getVSCMessageHelp = new GetVSCMessageHelp (iVscMessageID);
    getVSCMessageHelp.setBdeManager (m_bdeManager, m_cmElementContext);

    ResponseMessage rm = getVSCMessageHelp.execute ();
    return rm.getDataAreaContentsAsDocument ().getDocumentElement ();
  }

  public void launchSession (String sessionID, String sessionCode,
      int companyNumber, boolean debugMode, boolean profileMode,
      boolean profileSort, String profileFilter, String profileServerDir,
      String profileClientDir, boolean profileFlushDB,
      boolean profileDefaultBrowser)
    throws CoreException
  {
    // The launch request goes to the runtime repository rather than the development-time one.
    LaunchProcess launchProcess = new LaunchProcess ();

    launchProcess.setSessionID (sessionID);
    launchProcess.setSessionCode (sessionCode);
    launchProcess.setDebugMode (debugMode);
    // The company is sent only when it is above -1, so 0 is sent and -1 is left out.
    if (companyNumber > -1)
    {
      launchProcess.setCompanyNumber ("" + companyNumber);
    }
    launchProcess.setProfileMode (profileMode);
    // Profile options are sent only when profiling is on; otherwise they are omitted.
    if (profileMode)
    {
      launchProcess.setProfileSort (profileSort);
      launchProcess.setProfileFilter (profileFilter);
      launchProcess.setProfileServerDir (profileServerDir);
      launchProcess.setProfileClientDir (profileClientDir);
      launchProcess.setProfileFlushDB (profileFlushDB);
      launchProcess.setProfileDefaultBrowser (profileDefaultBrowser);
    }
    // Set the endpoint address for the debugger events
    launchProcess.setEventAdress (FourglstudioCorePlugin.getDebugConnectionEventAddress ());
    launchProcess.setBdeManager (ConnectivityProxyPlugin.getOLEBdeManager (m_properties.getRunTimeRepositoryAddress ()),
        m_cmElementContext);
    ResponseMessage response = launchProcess.execute ();
    // A fault is logged and thrown as a CoreException carrying the fault status.
    if (response == null || response.hasFault ())
    {
      FourglstudioCorePlugin.log (response.getFaultStatus ());
      throw new CoreException (response.getFaultStatus ());
    }
  }

  /**
   * Sends the session, base version and company to the runtime repository; the result is true only
   * when the dbgResult text, trimmed, is something other than "0".
   */
  public boolean checkRuntimeBaseVRC(String sessionCode, String sBaseVersion, String company)
    throws CoreException
  {
    boolean validRuntime = false;
    CheckRuntimeBaseVRC checkRuntimeBaseVRC = new CheckRuntimeBaseVRC();
    checkRuntimeBaseVRC.setSessionCode(sessionCode);
    checkRuntimeBaseVRC.setBaseVersion(sBaseVersion);
    checkRuntimeBaseVRC.setCompany(company);
    checkRuntimeBaseVRC.setBdeManager(ConnectivityProxyPlugin.getOLEBdeManager (m_properties.getRunTimeRepositoryAddress ()), m_cmElementContext);
    ResponseMessage response = checkRuntimeBaseVRC.execute();
    Document dcmCheckComp = null;

    if ((response == null) || (response.hasFault()))
    {
      throw new CoreException(response.getFaultStatus());
    }
    else
    {
      dcmCheckComp = response.getResponseMessageDataAreaAsDocument();

      // A missing document or a missing dbgResult element leaves the result false instead of
      // throwing.
      if(null != dcmCheckComp)
      {
          Node nResult = null;
          nResult = dcmCheckComp.getElementsByTagName("dbgResult").item(0);
          if (null != nResult)
          {
            String result = nResult.getFirstChild().getNodeValue();
            if (null != result && !result.trim().equalsIgnoreCase("0"))
            {
                validRuntime = true;
            }
          }
      }
    }

    return validRuntime;
  }


  /**
   * Uses the shared development-time manager with no activity context. A fault throws a
   * CoreException with a cancel status instead of the fault status; otherwise the dbgResult rule
   * of checkRuntimeBaseVRC applies.
   */
  public boolean checkCompany(int sCompany)
    throws CoreException
  {
    boolean validComp = false;
    CheckCompany checkCompnr = new CheckCompany();
    checkCompnr.setCompany(sCompany);
    checkCompnr.setBdeManager (m_bdeManager, null);
    ResponseMessage response = checkCompnr.execute();
    Document dcmCheckComp = null;

    if ((response == null) || (response.hasFault()))
    {
      throw new CoreException(Status.CANCEL_STATUS);
    }
    else
    {
      dcmCheckComp = response.getResponseMessageDataAreaAsDocument();

      if(null != dcmCheckComp)
      {
          Node nResult = null;
          nResult = dcmCheckComp.getElementsByTagName("dbgResult").item(0);
          if (null != nResult)
          {
            String result = nResult.getFirstChild().getNodeValue();
            if (null != result && !result.trim().equalsIgnoreCase("0"))
            {
                validComp = true;
            }
          }
      }
    }

    return validComp;
  }

  public IDebugRuntime createDebugRuntime (IFourglProcess fourglProcess)
    throws CoreException
  {
    // The debug manager is selected by the process's backend ID and the runtime repository
    // address, and the process ID is passed on to the debug runtime.
    return new DebugRuntime (ConnectivityProxyPlugin.getDebugRuntimeBdeManager (fourglProcess.getBackendID (),
        m_properties.getRunTimeRepositoryAddress ()), m_cmElementContext,
        fourglProcess.getProcessID ());
  }

  public boolean hasTableEditPermission (String packageCode)
  {
    // A cached answer is returned without contacting the backend.
    Boolean b = tableEditPermissionCache.get (packageCode);
    if (b == null)
    {
      TablePermission tbPermission = new TablePermission ();
      tbPermission.setPackageCode (packageCode);
      tbPermission.setBdeManager (m_bdeManager, m_cmElementContext);
      ResponseMessage response = tbPermission.execute ();
      if ((response == null) || (response.hasFault ()))
      {

        FourglstudioCorePlugin.log (response.getFaultStatus ());
        // A failed request is not cached, so the next call for the same package asks again.
        return false;
      }

      String sReply = response.getDataAreaContentsAsString ();
      // The reply counts as permission when "yes" is found after its first character; for example,
      // "<r>yes</r>" has "yes" at index 3 and gives true.
      int index = sReply.indexOf ("yes");

      if (index > 0)
      {
        b = true;
      }
      else
      {
        b = false;
      }

      tableEditPermissionCache.put (packageCode, b);

    }

    return b;
  }

  /**
   * Builds an ERROR status with the core plugin ID, the exception's message and the exception as
   * cause, logs it, and returns it so callers can return it or wrap it in a CoreException.
   */
  private IStatus processException (Exception e)
  {

    IStatus ErrorStatus = new Status (IStatus.ERROR,
        "com.branerix.fourglstudio.core",
        IStatus.ERROR,
        e.getMessage (),
        e);
    FourglstudioCorePlugin.log (ErrorStatus);
    return ErrorStatus;
  }

  /**
   * Looks up where a function is declared and returns the declaring component's code, type and
   * line number, or null when the request faults.
   */
  public CMComponentProperties getComponentImplementation (String compName,
      String compType, String search)
  {
    // Execute GetOpenDeclaration request message.
    GetOpenDeclaration function = new GetOpenDeclaration ();
    function.setCompCodeFunction (compName);
    function.setCompTypeFunction (compType);
    function.setBdeManager (m_bdeManager, m_cmElementContext);
    function.setFunction (search);
    ResponseMessage response = function.execute ();

    // Only return the function declaration if the request was successful
    if (!response.hasFault ())
    {
      GetOpenDeclarationResponse info = new GetOpenDeclarationResponse (response);
      // The line number is parsed from the reply's text, so a non-numeric value throws
      // NumberFormatException to the caller.
      return new CMComponentProperties (info.getCompCodeFunction (),
          info.getCompTypeFunction (),
          Integer.valueOf (info.getLineno ()).intValue ());
    }
    return null;
  }

  public CompileActivity compileActivity() throws CoreException
  {
    // The request message serves only as the connection for CompileActivity and is created with no
    // activity context.
    FourglStudioRequestMessage connection = new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(),
                null);
    connection.setBdeManager (m_bdeManager, null);
            
    // Compiles the task identified by its label and name; execute runs before return, so the
    // caller gets an activity that has already run.
    CompileActivity ca = new CompileActivity(m_properties.getTaskLabel(), m_properties.getTaskName(), connection);
    ca.execute();
    return ca;
  }
  
  public void cleanActivity() throws CoreException
  {
    // Cleans the current activity on the shared manager; a fault is logged and thrown as a
    // CoreException.
    CleanActivity ca = new CleanActivity();
    ca.setBdeManager (m_bdeManager, m_cmElementContext);
    ResponseMessage response = ca.execute();
    if ((response == null) || (response.hasFault()))
    {
      FourglstudioCorePlugin.log (response.getFaultStatus ());
      throw new CoreException (response.getFaultStatus ());
    }
  }
}
