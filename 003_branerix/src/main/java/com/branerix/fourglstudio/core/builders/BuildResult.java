package com.branerix.fourglstudio.core.builders;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.tde.TDEContainer;
import com.branerix.fourglstudio.proxy.build.response.CompileResponse;
import com.branerix.fourglstudio.proxy.build.response.CompileResponseEntry;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.TDESourceCode;
import com.branerix.fourglstudio.proxy.tde.TDESourceCodeFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The result of a build.
 * 
 * This class handles the parsing of responses delivered by the server
 * after a build command was executed.
 * 
 * Parsing the response generates markers on the corresponding resources.
 * 
 * A marker is also displayed directly in the 4GL editor.
 */

public class BuildResult {
	/**
	 * Marker type for every marker created or deleted here. Removal only touches this type, so
	 * markers of other types on the same files are kept.
	 */
	public static final String PROBLEM_ID = "com.branerix.fourglstudio.core.problem";
	private IResource m_sourceFile = null;
	private IResource m_componentFile = null;
	private List<BuildResultEntry> m_buildResultEntries = null;
	private boolean m_hasErrors = false;

	
	public BuildResult(IResource sourceOrComponentFile) {
		setSourceAndComponentFile(sourceOrComponentFile);
		// Must run after setSourceAndComponentFile because it reads both fields. A field that
		// could not be resolved is null and is skipped.
		removeProblemMarkers();
		// Created after marker removal; createMarkers must not run before this list exists.
		m_buildResultEntries = new ArrayList<BuildResultEntry>();
	}

	
	/**
	 * Resolves the source and component files from whichever one was selected. For non-files, and
	 * on any exception, a field may stay null.
	 */
	private void setSourceAndComponentFile(IResource sourceOrComponentFile) {
		// only files can be cast to IFile
		if (! (sourceOrComponentFile instanceof IFile))
			return;

		try {
			// check the type of selected file
			IFile file = (IFile)sourceOrComponentFile;
			if (FourglStudioFileExtensions.ComponentFileType.isSupportedFile(file)) {
				if (FourglStudioFileExtensions.ComponentFileType.getType(file) == FourglStudioFileExtensions.ComponentFileType.Report) {
					// the source file was not specified as an argument, so add it here
					IPath path = sourceOrComponentFile.getProjectRelativePath();
					final String reportName = path.lastSegment();
					path = path.removeLastSegments(1);
	
					// remove the extension from the report name
					path = path.append(reportName.substring(0, reportName.length() - 4));
					path = path.addFileExtension("rptdsrc");
	
					// Get the File handle of the report source file
					IFile reportSourceCodeFile = sourceOrComponentFile.getProject()
							.getFile(path);
					m_sourceFile = reportSourceCodeFile;
					m_componentFile = sourceOrComponentFile;
				}
				else {
					// Other component types get their source from the container. If there is no
					// source code, only the component file is set.
					m_componentFile = sourceOrComponentFile;
					TDEContainer container = new TDEContainer((IFile) sourceOrComponentFile);
					TDESourceCode code = container.getSourceCode();
					if (code != null) {
						TDESourceCodeFile sfile = code.getTDESourceCodeFile();
						IFile sourceFile = sfile.getFile();
						m_sourceFile = sourceFile;
					}
				}
			}
			else if (FourglStudioFileExtensions.ScriptFileType.isSupportedFile(file)) {
				// A selected script is itself the source; the component is the container's
				// properties file.
				m_sourceFile = sourceOrComponentFile;
				TDEContainer container=new TDEContainer((IFile)sourceOrComponentFile);
				TDEProperties tdeProperties = container.getProperties();
				IFile componentFile = tdeProperties.getTDEPropertiesFile().getFile();
				m_componentFile = componentFile; 
			}
		} catch (Exception e) {
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.core",
					IStatus.OK, "Failure resolving source and component file", e));
		}
	}

	/**
	 * Constructor for setting the result of a failed build action.
	 * 
	 * @param sourceOrComponentFile selected file
	 */
	public BuildResult(IResource sourceOrComponentFile, String failureMessage) {
		// The delegated constructor has already cleared old markers, so the failure marker added
		// below survives.
		this(sourceOrComponentFile);
		BuildResultEntry entry = new BuildResultEntry(sourceOrComponentFile);
		// Line 1 because the failure has no source position.
		entry.setMarkerInfo(IMarker.SEVERITY_ERROR, 1, failureMessage);
		addEntry(entry);
		createMarkers();
		m_hasErrors = true;
	}
	
	public BuildResult(IResource sourceOrComponentFile, ResponseMessage responseMessage, boolean directCompile) {
		this(sourceOrComponentFile);
		// Entries must be parsed before createMarkers turns them into markers.
		m_hasErrors = parseResult(responseMessage, directCompile);
		createMarkers();
	}
	
	/**
	 * Parses the result returned by the compile action and adds entries
	 * for the corresponding resources.
	 */
	private boolean parseResult(ResponseMessage response, boolean directCompile) {
		// True only when the response reports errors. Warnings alone, a null response or a parse
		// failure give false.
		boolean hasCompileErrors = false;
		if (response != null) {
			try {
				CompileResponse compileResponse = new CompileResponse(response);
				if ( compileResponse.getNumberOfProblems() > 0) {
					if (compileResponse.getNumberOfErrors()> 0){
						hasCompileErrors = true;
					}
					for (CompileResponseEntry compileEntry : compileResponse.getCompileEntries()) {
						// A bad entry is skipped so the remaining entries still get markers.
						try {
							// A direct compile reports on the component file; otherwise problems
							// go to the source file.
							if (directCompile) {
								BuildResultEntry entry = new BuildResultEntry(m_componentFile);
								entry.setEntry(compileEntry);
								addEntry(entry);
							} else {
								BuildResultEntry entry = new BuildResultEntry(m_sourceFile);
								entry.setEntry(compileEntry);
								addEntry(entry);
							}
						}
						catch (Exception e) {
							//not useful to stop processing the parsed result because of an exception
							//occurred (e.g. element in IMarker not set)
						}
					}
				}
			} catch (Exception e) {
				// Entries added before the failure are kept and still get markers.
				FourglstudioCorePlugin.log(new Status(
						IStatus.ERROR,
						"com.branerix.fourglstudio.core",
						IStatus.OK,
						"Failure parsing document contents", e));
			}
		}
		return hasCompileErrors;
	}

	/**
	 * Adds the entry to the entries list.
	 * 
	 * @param entry the entry to add.
	 */
	public void addEntry(BuildResultEntry entry) {
		m_buildResultEntries.add(entry);
	}

	/**
	 * @return Returns list of entries as BuildResultEntry objects.
	 */
	private List<BuildResultEntry> getEntries() {
		return m_buildResultEntries;
	}

	/**
	 * Creates markers for all the entries from the build result
	 */
	private void createMarkers() {
		for (BuildResultEntry buildResultEntry : getEntries()) {
			buildResultEntry.createMarker();
		}
	}

	/**
	 * Remove existing problem markers from component file and source file
	 */
	private void removeProblemMarkers() {
		try {
			if (m_componentFile != null)
				m_componentFile.deleteMarkers(PROBLEM_ID, true, IResource.DEPTH_INFINITE);
			// The report source path is built from the file name, so the file may not exist.
			if (m_sourceFile != null && m_sourceFile.exists()) {
				m_sourceFile.deleteMarkers(PROBLEM_ID, true, IResource.DEPTH_INFINITE);
				// Markers from a compile can sit on included script files, so they are found by
				// their scope rather than by resource.
				removeProblemsInRelatedFiles(m_sourceFile, m_sourceFile.getProject());
			}
		} catch (Exception e) {
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.core",
					IStatus.OK,"Failure removing problem markers from resource " + 
							(m_componentFile != null ? m_componentFile : m_sourceFile).getName(), e));
		}
	}
	
	/**
	 * Remove all problem markers from all files in the project that have a relation to the given relation
	 * 
	 * @param relation component or source path to remove marker
	 * @param project project in which all markers must be removed
	 */
	private static void removeProblemsInRelatedFiles(IResource relation, IProject project){
		
		//get path of reference and the marker key to find marker for removal
		String sRelationToFind = getFilePath(relation);
		
		try {
			//Remove all markers in the project which are related to the search path
			IMarker[] allMarkers = project.findMarkers(PROBLEM_ID, true, IResource.DEPTH_INFINITE);
			for (IMarker marker : allMarkers) {
				try {
				String sRelation = (String) marker.getAttribute(BuildResultEntry.MARKER_SCOPE);
				IResource resource = marker.getResource();
				
				// Matches the MARKER_SCOPE attribute, which holds the project-relative path of the
				// compiled file.
				if (sRelationToFind.equals(sRelation)){
					// DEPTH_ZERO on the marker's own file deletes every PROBLEM_ID marker on that
					// file, including markers with a different scope.
					resource.deleteMarkers(PROBLEM_ID, true, IResource.DEPTH_ZERO);
				}
				} catch (Exception e) {
					// a file that cannot be accessed is skipped so the remaining files are still processed
				}
			}
		} catch (Exception e) {
			//nothing can be done at this point, only remove markers on files that are available
			//in the project. Exception will be thrown when other files are being accessed.
		}
	}
	
	/**
	 * Remove all problem markers from all files in the project that have a relation to the given component
	 * 
	 * @param component to remove marker
	 */
	public static void removeProblemMarkersForFile(IFile component){
		removeProblemsInRelatedFiles(component, component.getProject());
	}
	
	/**
	 * Gets the path of the given IResource
	 * 
	 * @param resource to get the path for
	 * @return Path in the format that marker search functions require
	 */
    public static String getFilePath(IResource resource) {
        String path = "";
        // Only files get a path; null and containers give an empty path.
        if (resource != null && resource instanceof IFile) {
            path = resource.getName();
            IContainer parent = resource.getParent();
            // Stops below the project. For example, a/b/c.4gl in a project gives "a/b/c.4gl", with
            // no project name and no leading slash.
            while (parent != null && parent.getType() != IResource.PROJECT) {
                path = parent.getName()+"/"+path;
                parent = ((IResource)parent).getParent();
            }
        }
        return path;
    }
    
    public boolean hasErrors(){
    	return m_hasErrors;
    }
}
