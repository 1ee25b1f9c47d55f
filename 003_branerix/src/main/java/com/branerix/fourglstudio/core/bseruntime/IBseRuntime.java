/*
 * Declares the backend runtime services for one project's activity. Callers obtain an instance
 * from BseRuntimeFactory, which returns null when the project is not an open 4GL activity project,
 * so a null check comes before any call. Backend answers come back as ResponseMessage objects,
 * lookups as DOM Documents or Elements, and dialog or VSC acceptance results as IStatus.
 * createDebugRuntime hands out a separate IDebugRuntime whose commands each send one request and
 * throw a CoreException on a fault.
 */
package com.branerix.fourglstudio.core.bseruntime;

import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.debug.model.IFourglProcess;
import com.branerix.fourglstudio.proxy.component.SoftwareComponent;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Report;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Table;
import com.branerix.fourglstudio.proxy.tde.concrete.Layout;
import com.branerix.projectserver.IModelChangedListener;
import com.branerix.projectserver.ProjectProperties;
import com.branerix.projectserver.ui.internal.CompileActivity;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The runtime ("BSE") services of the backend for the activity of one project: compile, source
 * checks (VSC), the external editors and dialogs, lookups for the script editor, activity
 * handling and session launch. Instances come from BseRuntimeFactory.
 */
public interface IBseRuntime
{
  /**
   * Declares no CoreException, so a failed compile has to show in the returned message or as an
   * unchecked exception.
   */
  public ResponseMessage Compile (SoftwareComponent sc);

  public void putToBseRuntime (IResource resource) throws CoreException;

  public void executeCompareDialog (IFile componentFile);

  public IStatus executeRevisionsDialog (TDEProperties tde);

  public IStatus executeSessionDFE (IModelChangedListener editor, DR_Controller sessionTDE);

  public IStatus executeReportRLE (IModelChangedListener editor, DR_Report reportTDE, List<Layout> aLayoutList);

  public IStatus executeTableFDE (IModelChangedListener editor, DR_Table tableTDE);

  public Document executeFunctionProposals (IFile scriptFile);

  public Document getScriptComponents (IFile scriptFile) throws CoreException;

  /**
   * Takes several components in one call, as rows of a two-dimensional String array, and returns
   * one Document.
   */
  public Document getComponentDetails (String[][] components) throws CoreException;

  public Document getAllDomainsInApplication () throws CoreException;

  public Document getAllTablesInApplication () throws CoreException;

  public Document executeAddCommentToScript (IFile scriptFile) throws CoreException;

  public Document executeGetActivitySource (IFile scriptFile) throws CoreException;

  public Document executeGetProjectSource (IFile scriptFile) throws CoreException;

  public boolean validateTIV (String TIV, String componentCode);

  public Integer getMaxTIV (String componentCode);

  public ResponseMessage executePreviewMenu (DR_Menu menuTDE);

  public ResponseMessage executeGenerateReport (DR_Report reportTDE);

  /**
   * a_isCancel tells whether the activity is closed by cancelling it; failures are thrown as
   * CoreException.
   */
  public void closeActivity (boolean a_isCancel) throws CoreException;

  public void moveComponent (ProjectProperties properties, Object[] remoteChangedComponents) throws CoreException;

  public void convertRuntime (IFile componentFile);

  public void createTables (IFile componentFile);

  /**
   * Runs the source checks on the component and sets its VSC markers.
   * 
   * @return true when blocking errors were reported
   */
  public boolean executeVSC (IFile a_componentFile, boolean isChanged);

  /**
   * The warningID to pass is the one a VSC marker keeps in attribute VSCResult.WARNING_ID.
   */
  public IStatus acceptVSCMessage (String warningID, String acceptText);

  public IStatus unacceptVSCMessage (String warningID);

  /**
   * The id to pass is the one VSC markers keep in attribute VSCResult.MESSAGE_ID.
   */
  public Element getVSCMessageHelpRequest (int iVscMessageID);

  /**
   * One call carries the debug flag and all profiling settings together.
   */
  public void launchSession (String sessionID, String sessionCode, int companyNumber, boolean debugMode,
      boolean profileMode, boolean profileSort, String profileFilter, String profileServerDir,
      String profileClientDir, boolean profileFlushDB, boolean profileDefaultBrowser) throws CoreException;

  public boolean checkRuntimeBaseVRC (String sessionCode, String sBaseVersion, String company) throws CoreException;

  public boolean checkCompany (int sCompany) throws CoreException;

  /**
   * DebugRuntime, the implementation in this package, has a package-private constructor taking a
   * BdeManager, an activity context and a process id, so its instances are built inside this
   * package.
   */
  public IDebugRuntime createDebugRuntime (IFourglProcess fourglProcess) throws CoreException;

  public boolean hasTableEditPermission (String packageCode);

  public CMComponentProperties getComponentImplementation (String compName, String compType, String search);

  public CompileActivity compileActivity () throws CoreException;

  /**
   * Declares CoreException, like compileActivity above, so a failure is thrown to the caller.
   */
  public void cleanActivity () throws CoreException;
}
