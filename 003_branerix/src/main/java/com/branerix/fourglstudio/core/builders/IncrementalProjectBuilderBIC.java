package com.branerix.fourglstudio.core.builders;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMLocalRegistry;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.core.tde.TDEContainer;
import com.branerix.fourglstudio.core.validation.ValidationProblems;
import com.branerix.fourglstudio.proxy.component.SoftwareComponent;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.resource.TDEResource;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Module;
import com.branerix.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.branerix.projectserver.ProjectProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IncrementalProjectBuilderBIC extends IncrementalProjectBuilder implements
		IResourceDeltaVisitor {

	public IncrementalProjectBuilderBIC() {
	}

	public static final String BUILDER_ID = "com.branerix.fourglstudio.core.bic"; //$NON-NLS-1$

	private VSCSchedulingRule m_VSCRule = VSCSchedulingRule.getInstance();
	private ArrayList<IFile> m_functionsInProject = null;
	private ArrayList<IFile> m_nonFunctionsInProject = null;
	private HashMap<IFile, List<ModuleRelationship>> m_nonFuncRelInProject = null;
	private ArrayList<IFile> m_functionsToBuild = null;
	private ArrayList<IFile> m_nonFunctionsToBuild = null;
	private Queue<Job> m_VscJobs = null;
	private IProgressMonitor m_currentMonitor;
	private String m_buildTriggeredByFunction = null;
	private boolean m_shouldCheckVSC = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.internal.events.InternalBuilder#build(int,
	 * java.util.Map, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor)
			throws CoreException {

		// Reset on every run, because it marks a function-triggered build. While it is set,
		// visit() ignores the rest of the delta and putAndBuild() narrows what is handled.
		m_buildTriggeredByFunction = null;
		// Initializations
		m_functionsToBuild = new ArrayList<IFile>();
		m_nonFunctionsToBuild = new ArrayList<IFile>();
		m_VscJobs = new LinkedList<Job>();
		// The whole project is rescanned on every build, so the ordered component lists and the
		// VSC setting reflect the current workspace.
		initializeProjectData();
		// End of Initialization

		try {
			// This is done since in some cases we call the build() method
			// with a null IProgressMonitor
			if (monitor == null)
				m_currentMonitor = new NullProgressMonitor();
			else
				m_currentMonitor = monitor;

			// the visitor does the work
			IResourceDelta delta;
			delta = getDelta(getProject());

			// A full build, or a missing delta with no earlier build state to compare against,
			// queues every component found in the project.
			if (kind == FULL_BUILD || delta == null) {
				m_nonFunctionsToBuild.addAll(m_nonFunctionsInProject);
				m_functionsToBuild.addAll(m_functionsInProject);

			} else {
				delta.accept(this);
			}

			// here the actual build is performed not if the connection cannot
			// be already made
			if (ConnectivityProxyPlugin.alreadyConnected()) {
				// When not connected, the queues are filled but nothing is put or compiled.
				performBuild();
			}
		} catch (CoreException e) {
			throw e;
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.core", 0, //$NON-NLS-1$
					"Failure building project " + getProject().getName(), e)); //$NON-NLS-1$
		} finally {
			// executing by now the VSC for all files
			while (!m_VscJobs.isEmpty()) {
				Job l_job = m_VscJobs.poll();
				if (l_job != null) {
					l_job.schedule();
				}
			}
			if (monitor != null) {
				monitor.done();
			}
		}
		// Null means this builder asks for no deltas of other projects.
		return null;

	}

	/**
	 * performs the actual build.
	 */
	private void performBuild() {
		if (!ConnectivityProxyPlugin.alreadyConnected()) {
			return;
		}
		int total = m_functionsToBuild.size() + m_nonFunctionsToBuild.size();
		m_currentMonitor.beginTask("Building project " //$NON-NLS-1$
				+ getProject().getName(), total);

		// perform bse activity on all files that have to be put, functions
		// first
		Iterator<IFile> it = m_functionsToBuild.iterator();
		while (it.hasNext()) {
			try {
				IFile f = it.next();
				putAndBuild(f);
				// Cancellation is checked after a file, so the file in progress always finishes.
				if (m_currentMonitor.isCanceled()) {
					break;
				}
			} catch (Exception ex) {
				// continue with the next file
			}
		}
		it = m_nonFunctionsToBuild.iterator();
		while (it.hasNext()) {
			try {
				IFile f = it.next();
				putAndBuild(f);
				if (m_currentMonitor.isCanceled()) {
					break;
				}
			} catch (Exception ex) {
				// continue with the next file
			}
		}
		m_currentMonitor.done();
	}

	/*
	 * Puts the component to the bse runtime if it is checked out and has
	 * unsaved editor changes, then builds it. When the build was triggered by
	 * a function change, only libraries, reports, sessions, tables and the
	 * triggering function are handled.
	 * 
	 * @param file a resource file to be put
	 */
	private void putAndBuild(IFile file) {

		// Null and accessibility checking
		if (file == null || !file.isAccessible()) {
			return;
		}

		m_currentMonitor.subTask("building " + file.getName()); //$NON-NLS-1$

		IFile propertiesFile = FourglStudioFileExtensions
				.getPropertiesFile(file);
		try {
			SoftwareComponent softwareComponentToBuild = new SoftwareComponent(
					propertiesFile, true);
			String componentName = softwareComponentToBuild.getName();
			FourglStudioFileExtensions.ComponentFileType componentType = FourglStudioFileExtensions.ComponentFileType
					.getComponentTypeFromType(softwareComponentToBuild
							.getType());

			// In a function-triggered build, only libraries, reports, sessions, tables and the
			// matching function go on. Menus are skipped here even though buildAndCheck() compiles
			// them. The match is a prefix test against the triggering file name, so component "ab"
			// also matches a trigger "abc.x".
			if (m_buildTriggeredByFunction != null) {
				if (FourglStudioFileExtensions.ComponentFileType.Library != componentType
						&& FourglStudioFileExtensions.ComponentFileType.Report != componentType
						&& FourglStudioFileExtensions.ComponentFileType.Session != componentType
						&& FourglStudioFileExtensions.ComponentFileType.Table != componentType) {
					if (FourglStudioFileExtensions.ComponentFileType.Function != componentType) {
						return; // should not happen in any case!!
					} else {
						if (!m_buildTriggeredByFunction
								.startsWith(componentName)) {
							return; // skip all functions
						}
					}
				}
			}

			// Checking for file validation errors:
			try {

				// The first validation marker throws. The outer catch records it as the file's
				// build problem, and the file is neither put nor compiled. A CoreException from
				// reading the markers is ignored and the build goes on.
				IMarker[] markers = propertiesFile.findMarkers(
						"com.branerix.fourglstudio.core.validationmarker", //$NON-NLS-1$
						false, IResource.DEPTH_ONE);
				for (int i = 0; i < markers.length; i = i + 1) {
					String error = ValidationProblems
							.getValidationErrorText(markers[i]);
					throw new Exception("Validation error(s), hint: " + error);
				}

			} catch (CoreException e) {

			}

			// Only checked out files can be put
			if ((m_buildTriggeredByFunction == null || m_buildTriggeredByFunction
					.startsWith(componentName))
					&& CMFactory.createCMLocalRegistry(propertiesFile)
							.isCheckedout(propertiesFile)) {
				// Put only checked-out components, and in a function-triggered build only the
				// triggering one. Among those, only components whose properties carry an editor
				// save batch number are put.
				TDEContainer container = new TDEContainer(propertiesFile);
				TDEProperties tdeProperties = container.getProperties();
				if (tdeProperties.getEditorSaveBatchNr() != null) {
					IBseRuntime bseRuntime = BseRuntimeFactory
							.createBseRuntime(propertiesFile);
					bseRuntime.putToBseRuntime(propertiesFile);
				}
			}
			// A component with an empty name or version is only logged: it is not compiled, and no
			// build result is recorded.
			if (componentName.equals("") //$NON-NLS-1$
					|| softwareComponentToBuild.getVersion().equals("")) //$NON-NLS-1$
			{
				FourglstudioCorePlugin
						.log(new Status(
								IStatus.ERROR,
								"com.branerix.fourglstudio.core", //$NON-NLS-1$
								0,
								"Failure building file " + file.getName() + " (name and/or version is empty)", null)); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				buildAndCheck(softwareComponentToBuild, componentType);
			}

		} catch (Exception e) {

			// The instance is discarded; only constructing it matters here.
			new BuildResult(file, "Unable to put or build file [" //$NON-NLS-1$
					+ e.getMessage() + "]"); //$NON-NLS-1$
			FourglstudioCorePlugin
					.log(new Status(
							IStatus.ERROR,
							"com.branerix.fourglstudio.core", //$NON-NLS-1$
							0,
							"Failure building file " + file.getName(), e)); //$NON-NLS-1$

		}

		// Early returns above skip this, so progress may stop short of the total passed to
		// beginTask().
		m_currentMonitor.worked(1);
		FourglstudioCorePlugin.getDefault().fireProblemsChanged(file, true, false);

	}

	/**
	 * Builds the given component and reports any resulting problems; queues
	 * a VSC job for checked out files when enabled.
	 */
	private void buildAndCheck(SoftwareComponent sc,
			FourglStudioFileExtensions.ComponentFileType componentType)
			throws CoreException {
		IFile file = sc.getFile();
		BuildResult result = null;
		// Captured before the report branch may replace file with the debug script, so VSC always
		// checks the component file itself.
		IFile l_vscFile = file;
		boolean l_doVSCCheck = true;

		// Only these types are compiled. Functions and any other types get an empty result and can
		// still be queued for VSC.
		if (FourglStudioFileExtensions.ComponentFileType.Library == componentType
				|| FourglStudioFileExtensions.ComponentFileType.Report == componentType
				|| FourglStudioFileExtensions.ComponentFileType.Session == componentType
				|| FourglStudioFileExtensions.ComponentFileType.Table == componentType
				|| FourglStudioFileExtensions.ComponentFileType.Menu == componentType) {

			IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(file);
			ResponseMessage response = bseRuntime.Compile(sc);

			if (response != null) {

				if (!response.hasFault()) { // get messages from responseMessage

					// If compilation just occured, the debug Script for a
					// report must be saved
					if (componentType == FourglStudioFileExtensions.ComponentFileType.Report) {
						// When a debug script was written, the result is attached to the script
						// file instead of the component.
						IResource r = saveReportDebugScript(response, file);
						if (r != null) {
							file = (IFile) r;
							result = new BuildResult(file, response, false);
						} else {
							result = new BuildResult(file, response, true);
						}
					} else {
						result = new BuildResult(file, response, false);
					}
				} else {
					result = new BuildResult(file, response.getFaultStatus()
							.getMessage());
					FourglstudioCorePlugin.log(new Status(IStatus.ERROR,
							"com.branerix.fourglstudio.core", 0, //$NON-NLS-1$
							"Failure building file " + file.getName(), response //$NON-NLS-1$
									.getFaultStatus().getException()));
				}
			} else {
				result = new BuildResult(file, "Internal Error Compiling Source " + file.getName()); //$NON-NLS-1$
			}
			// Compile errors suppress VSC for this component.
			if (result.hasErrors()) {
				l_doVSCCheck = false;
			}
		} else {
			// other component types are not compiled, only an empty build
			// result is recorded
			result = new BuildResult(file);

		}
		if (m_shouldCheckVSC && l_doVSCCheck) {
			// get IFile for source and check if we have to verify it
			ICMLocalRegistry l_registry = CMFactory
					.createCMLocalRegistry(l_vscFile);
			if (l_registry.isCheckedout(l_vscFile)) {
				// Read now, at build time, not when the job later runs.
				final boolean l_changed = l_registry.isChanged(l_vscFile);
				Job job = new Job("Verifying:  " + l_vscFile.getName()) {

					public IStatus run(IProgressMonitor monitor) {
						IBseRuntime l_bse = null;
						try {
							l_bse = BseRuntimeFactory.createBseRuntime(l_vscFile);
						} catch (CoreException e) {
							FourglstudioCorePlugin.log(new Status(IStatus.ERROR,
									"com.branerix.fourglstudio.core", 0, //$NON-NLS-1$
									"Failure creating bse runtime; probably no connection", e)); //$NON-NLS-1$
						}
						if (l_bse != null) {
							l_bse.executeVSC(l_vscFile, l_changed);
						}
						// Always OK: a missing runtime is only logged, so a failed VSC never shows
						// as a failed job.
						return Status.OK_STATUS;
					}
				};
				job.setPriority(Job.LONG);
				// All VSC jobs share one rule instance, so they run one at a time.
				job.setRule(m_VSCRule);
				// Only queued here; build() schedules the queue in its finally block.
				m_VscJobs.add(job);
			}

		}
	}

	private void initializeProjectData() {
		IProject l_project = getProject();

		m_nonFunctionsInProject = new ArrayList<IFile>();
		m_functionsInProject = new ArrayList<IFile>();
		m_nonFuncRelInProject = new HashMap<IFile, List<ModuleRelationship>>();
		fillComponentList(l_project);

		// getting now if and how to perform vsc on build
		IPreferencesService service = Platform.getPreferencesService();
		IScopeContext[] l_scope = { new DefaultScope() };

		boolean l_vscPreference = service.getBoolean(
				"com.branerix.fourglstudio.ui", //$NON-NLS-1$
				"com.branerix.fourglstudio.uicheck_vsc_in_autobuild", true, //$NON-NLS-1$
				l_scope);

		ProjectProperties l_projectProp = new ProjectProperties(l_project);
		boolean l_vscProjectSetting = l_projectProp.isVSCEnabled();

		// VSC runs only when both the preference (true when unset) and the project setting are on.
		m_shouldCheckVSC = l_vscPreference && l_vscProjectSetting;

	}

	/**
	 * Walks the resource tree depth-first. Functions are appended. A library is inserted before
	 * the first non-function already listed whose module relationships name it, so lower libraries
	 * are built before the modules that use them. Other non-functions, and libraries with no
	 * listed user, are appended.
	 */
	private void fillComponentList(IResource resource) {
		if (resource == null || !resource.isAccessible()) {
			return;
		}
		if (resource instanceof IContainer) {
			try {
				IResource[] children = ((IContainer) resource).members();
				for (int i = 0; i < children.length; i++) {
					fillComponentList(children[i]);
				}
			} catch (Exception e) {
			}
		} else {
			try {
				IFile file = (IFile) resource;
				// Check for supported file
				if (FourglStudioFileExtensions.ComponentFileType
						.isSupportedFile(file)) {
					if (file
							.getFileExtension()
							.equals(FourglStudioFileExtensions.ComponentFileType.Function
									.getItemExtension())) {
						m_functionsInProject.add(file);
					} else {
						// we have a non-Function component
						boolean AddAlreadyDone = false;
						
						// Check if it is a library and try to find a possible Father
						if(file.getFileExtension().equals(FourglStudioFileExtensions.ComponentFileType.Library.getItemExtension())
							&& m_nonFunctionsInProject.size() != 0)
						{ 
							String name = file.getName();
							String ext = file.getFileExtension();
							// Strips the extension from the name, e.g. "base.lib" with extension
							// "lib" gives "base", which is compared with relationship module
							// names.
							name = name.replaceFirst("\\." + Pattern.quote(ext) + "$", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							
							ListIterator<IFile> listIterator = m_nonFunctionsInProject.listIterator();
							
							while(listIterator.hasNext())
							{
								IFile nonFunction = listIterator.next();
								
								// The library should be added to the list to build before every Father library because we need to build the lowest one first
								//Get the related modules from the above module
								List<ModuleRelationship> modRels = null;
								
								if(m_nonFuncRelInProject.containsKey(nonFunction))
									modRels = m_nonFuncRelInProject.get(nonFunction);
								else
								{
									// Initialize the TDE project properties of the class TDEFactory
									TDEFactory f = new TDEFactory();
									TDEProperties tdeProp = f.getTDEProperties(nonFunction);
									
									//Get the related modules from the above module
									if(tdeProp.supportsSource())
									{
										try
										{
											// Relationships are read by reflection: first through
											// a public DR_Module field, then through a direct
											// ModuleRelationship field. Any other failure leaves
											// them null.
											Field moduleField = tdeProp.getClass().getField("DR_Module"); //$NON-NLS-1$
											DR_Module module = (DR_Module) moduleField.get(tdeProp);
											modRels = module.ModuleRelationship;
										}
										catch(NoSuchFieldException e)
										{
											try
											{
												Field modRelField = tdeProp.getClass().getField("ModuleRelationship"); //$NON-NLS-1$
												modRels = (List<ModuleRelationship>) modRelField.get(tdeProp);
											}
											catch(Exception ex)
											{
												
											}
										}
										catch(Exception ex)
										{
											
										}
										
									}
									// Cached even when null, so each listed file's properties are
									// read at most once per scan.
									m_nonFuncRelInProject.put(nonFunction, modRels);
								}
								if(modRels != null)
								{
									//Extract the module name from the module relationship collection
									for(ModuleRelationship mrs : modRels)
									{
										if(mrs.moduleName.equals(name))
										{
											//The actual element is a Father library --> add the current element before him
											listIterator.previous();
											listIterator.add(file);
											AddAlreadyDone = true;
											break;
										}
									}
									if(AddAlreadyDone)
										break;
								}
							}
						}
						if(!AddAlreadyDone)
							m_nonFunctionsInProject.add(file);
					}
				}
			} catch (Exception e) {
				// A failing file is logged and skipped; the scan continues with its siblings.
				IStatus ErrorStatus = new Status(IStatus.ERROR,
						"com.branerix.fourglstudio.core", IStatus.ERROR, //$NON-NLS-1$
						e.getMessage(), e);
				FourglstudioCorePlugin.log(ErrorStatus);
			}
		}
	}

	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		// Removes problem markers from the whole project tree before the runtime cleans its own
		// state.
		super.clean(monitor);
		IProject project = getProject();
		// deletes the markers for the problems
		project.deleteMarkers("com.branerix.fourglstudio.core.problem", //$NON-NLS-1$
				true, IResource.DEPTH_INFINITE);
		// cleaning activity in the bse runtime
		IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(project);
		l_runtime.cleanActivity();

		FourglstudioCorePlugin.getDefault().fireProblemsChanged(getProject(), false, true);
	}

	/*
	 * Detects that functions should be built first, non functions second.
	 * 
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.resources.IResourceDeltaVisitor#visit(org.eclipse.core
	 * .resources.IResourceDelta)
	 */
	public boolean visit(IResourceDelta delta) throws CoreException {
		// Once a function change has queued everything, the remaining delta nodes are ignored.
		// Returning true only keeps the traversal going.
		if (m_buildTriggeredByFunction != null) {
			// the build is related to a function change --> we don't care about
			// delta modifications
			return true;
		}
		IResource resource = delta.getResource();
		switch (resource.getType()) {
		case IResource.FILE:
			switch (delta.getKind()) {
			case IResourceDelta.ADDED:
				// file was added
			case IResourceDelta.CHANGED:
				IFile file = (IFile) resource;
				// skip .admin file
				if (file.getName().endsWith(".admin")) { //$NON-NLS-1$
					return false;
				}
				// skip .project file
				if (file.getName().endsWith(".project")) { //$NON-NLS-1$
					return false;
				}
				// only the properties file itself is handled
				IFile propertiesFile = FourglStudioFileExtensions
						.getPropertiesFile(file);
				// Identity comparison: a file is handled only when getPropertiesFile() returns
				// that same object, and every other file is skipped.
				if (propertiesFile != file) {
					return false;
				}

				// build file only, if is supported by the plug-in
				if (FourglStudioFileExtensions.ComponentFileType
						.isSupportedFile(propertiesFile)) {
					// a changed function triggers a build of all components

					if (propertiesFile
							.getFileExtension()
							.equals(FourglStudioFileExtensions.ComponentFileType.Function
									.getItemExtension())
							&& IResourceDelta.CHANGED == delta.getKind()) {
						// we do it here, for all files in project, if
						// not done before
						if (m_buildTriggeredByFunction == null) {
							m_functionsToBuild.addAll(m_functionsInProject);
							m_nonFunctionsToBuild
									.addAll(m_nonFunctionsInProject);
							m_buildTriggeredByFunction = propertiesFile
									.getName();
						}
					} else {
						m_nonFunctionsToBuild.add(file);
					}

				}
				break;
			case IResourceDelta.REMOVED:
				// file was removed --> do nothing
				break;
			}
			break;
		}
		return true;

	}

	private IResource saveReportDebugScript(ResponseMessage response, IFile file) {
		IResource rDebugScript = null;
		try {
			Document dDataArea = response.getDataAreaContentsAsDocument();
			// The report node is taken as the first child of the data area. Its "Source" child
			// must hold an "expression" whose first child is a CDATA section; otherwise nothing is
			// written and null is returned.
			Node nDR_Report = dDataArea.getFirstChild();
			NodeList nl = nDR_Report.getChildNodes();
			Node nSource = null;
			for (int i = 0; i < nl.getLength(); i++) {
				nSource = nl.item(i);
				if (nSource.getNodeName().equals("Source")) {
					break;
				}
			}
			nl = nSource.getChildNodes();
			Node nExpression = null;
			for (int i = 0; i < nl.getLength(); i++) {
				nExpression = nl.item(i);
				if (nExpression.getNodeName().equals("expression")) {
					break;
				}
			}
			Node nExpressionCDATA = nExpression.getFirstChild();
			if (nExpressionCDATA.getNodeType() == Node.CDATA_SECTION_NODE) {
				String sDebugScript = nExpressionCDATA.getNodeValue();
				IPath p = file.getProjectRelativePath();
				String[] segments = p.segments();
				String sName = p.lastSegment();
				// Cuts only the extension and keeps the dot, e.g. "r1.abc" with extension "abc"
				// gives "r1.", and the debug script extension is appended to that.
				String sNewName = sName.substring(0, sName.length()
						- p.getFileExtension().length());
				sNewName = sNewName
						+ FourglStudioFileExtensions.ScriptFileType.ReportDebugScript
								.getExtension();
				TDEResource fDebugScript = new TDEResource(file.getProject(),
						segments, sNewName);
				rDebugScript = fDebugScript.saveResource(sDebugScript, true);
				ResourceAttributes fileAttributes = rDebugScript.getResourceAttributes();
				// The saved script is made read-only.
				fileAttributes.setReadOnly(true);
				rDebugScript.setResourceAttributes(fileAttributes);
			}
		} catch (Exception e) {
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.core", 0, //$NON-NLS-1$
					"Failure saving Report debug Script after compilation of "
							+ file.getName(), e));
			// If the failure came after saving, the saved script is still returned.
			return rDebugScript;
		}
		return rDebugScript;
	}
}
