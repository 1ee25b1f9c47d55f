package com.branerix.fourglstudio.core.builders;

import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.tde.TDEContainer;
import com.branerix.fourglstudio.proxy.build.response.CompileResponseEntry;
import com.branerix.fourglstudio.proxy.build.response.CompileResponseWarning;
import com.branerix.fourglstudio.proxy.tde.TDESourceCode;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The build result contains a list with issues that must be reported back to 
 * the user, such as e.g. build errors and warnings.
 * 
 * This class represents a single entry and is used by the BuildResult to
 * loop over all entries needed to be parsed.
 * 
 * Markers are created for each of these entries.
 * 
 */

public class BuildResultEntry {
	public final static String MARKER_SCOPE = "scope";
	
	//source -> source.4gl + Source for xxx.r(999) not in project //Can only exist if message and line # exist
	//other -> xx.4gl + error message
	private IResource m_source_compiled;
	private IResource m_source_cause;
	private Integer m_line;
	private Integer m_typeOfEntry;
	private String m_message;
	private String m_BaanSource=null;

	public BuildResultEntry(IResource source_compiled) {
		// The cause starts as the compiled file. setEntry changes it only when the included script
		// is found in the project.
		m_source_compiled = m_source_cause = source_compiled;
	}

	/**
	 * Fills entry structure based on parsed content
	 * 
	 * @param entry Parsed entry
	 */
	public void setEntry(CompileResponseEntry entry) {
		m_message = entry.getMessage();
		m_line = Integer.valueOf(entry.getLine());
		// Line 0 becomes 1 so the marker has a positive line and passes isValid.
		if (m_line == 0){
			m_line = 1;
		}
		
		if (entry instanceof CompileResponseWarning) {
			m_typeOfEntry = IMarker.SEVERITY_WARNING;
		} else {
			m_typeOfEntry = IMarker.SEVERITY_ERROR;
		}
		// check if the "Source" of this entry (i.e. the included script code producing this entry) is within our project..
		String sBaanSourceName = entry.getSourceName();
		if (sBaanSourceName != null && sBaanSourceName.length() > 0) {
			IProject proj = m_source_compiled.getProject();
			// A name starting with "r" loses that first character. Any other name goes through
			// TDEContainer.normalizeName before the lookup.
			if (sBaanSourceName.startsWith("r"))
				sBaanSourceName = sBaanSourceName.substring(1);
			else
				sBaanSourceName = TDEContainer.normalizeName(sBaanSourceName);
			TDEContainer tdeContainer = TDEContainer.findScript(proj, sBaanSourceName);
			if (tdeContainer != null) {
				TDESourceCode tdeSourceCode =
					tdeContainer.getSourceCode();
				m_source_cause = tdeSourceCode.getTDESourceCodeFile().getFile();
			}
			else m_BaanSource = sBaanSourceName;
		}
	}
	
	public boolean isValid(){
		// Call only after setEntry or setMarkerInfo; before that the fields are null and unboxing
		// fails.
		return m_typeOfEntry > 0 
		&& m_line > 0 
		&& ((getMessage() != null) && (!getMessage().equals("")));
		
	}

	/**
	 * Set error entry marker info for arguments message
	 */
	protected void setMarkerInfo(int type, int line, String message) {
		m_typeOfEntry = type;
		m_line = line;
		m_message = message;
	}
	
	/**
	 * Create error marker on source
	 */
	protected void createMarker() {
		try {
			IMarker problemMarker = null;  
			problemMarker = m_source_cause.createMarker(BuildResult.PROBLEM_ID);
			Map attributes = new HashMap();
			attributes.put(IMarker.SEVERITY, m_typeOfEntry);
			if (m_BaanSource == null) {
				attributes.put(IMarker.MESSAGE, getMessage());
				// The scope is always the compiled file's path, even when the marker sits on an
				// included script, so BuildResult can find and remove it.
				attributes.put(MARKER_SCOPE, BuildResult.getFilePath(m_source_compiled));
				attributes.put(IMarker.LINE_NUMBER, m_line);
			}
			else {
				attributes.put(IMarker.MESSAGE, "[Source for " + m_BaanSource + 
								"(" + m_line + ") not in project] " +	getMessage());
				attributes.put(MARKER_SCOPE, BuildResult.getFilePath(m_source_compiled));
				// Line 1 because m_line refers to the script outside the project; that line is
				// kept in the message.
				attributes.put(IMarker.LINE_NUMBER, 1);
			}
			// The compiler owns these markers and the next build replaces them.
			attributes.put(IMarker.USER_EDITABLE, false);
			problemMarker.setAttributes(attributes);
		} catch (Exception e) {
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.core",
					IStatus.OK,	"Failure placing error marker on resource " + 
							m_source_compiled.getName(), e));
		}
	}
	
	/**
	 * Get error marker message set to compiler entry message.
	 * 
	 * @return Error marker message
	 */
	public String getMessage() {
		return m_message;
	}

}
