package com.branerix.fourglstudio.core.tde;

import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.resource.SourceCodeResource;
import com.branerix.fourglstudio.proxy.resource.TDEResource;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.TDESourceCode;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * A component of the workspace: its component (properties) file and, for components with a
 * script, its script file beside it.
 * <p>
 * The 4GL source name of a script, as the runtime names it, is the first letter of the component
 * type followed by the component name (report tcibd040101000 has source rtcibd040101000).
 */
public class TDEContainer {

	private IFile m_propertiesFile;

	private TDEProperties m_properties;

	/**
	 * @param file the component file or the script file of the component
	 * @throws CoreException when the component file cannot be read
	 */
	public TDEContainer(IFile file) throws CoreException {
		m_propertiesFile = FourglStudioFileExtensions.getPropertiesFile(file);
		m_properties = new TDEFactory().getTDEProperties(m_propertiesFile);
	}

	public TDEProperties getProperties() {
		return m_properties;
	}

	/**
	 * Returns the script of the component, or null when it has none or its script file does not
	 * exist.
	 */
	public TDESourceCode getSourceCode() {
		if (m_properties == null || !m_properties.supportsSource() || m_properties.getSourceExtension() == null) {
			return null;
		}
		try {
			SourceCodeResource script = new SourceCodeResource(m_propertiesFile.getProject(), m_properties);
			if (!script.exists()) {
				return null;
			}
			TDESourceCode sourceCode = new TDESourceCode();
			sourceCode.load(m_propertiesFile.getProject().getFile(script.filePath()));
			return sourceCode;
		} catch (CoreException e) {
			return null;
		}
	}

	/**
	 * Returns the 4GL source name of the script of the component, or null when the component has
	 * no script.
	 */
	public String convertToBaanSourceName() {
		if (m_properties == null || !m_properties.supportsSource() || m_properties.getType() == null
				|| m_properties.getType().length() == 0) {
			return null;
		}
		return m_properties.getType().substring(0, 1) + m_properties.getName();
	}

	/**
	 * Returns the component name of a 4GL source name: the name without its leading type letter.
	 */
	public static String normalizeName(String baanSourceName) {
		if (baanSourceName == null || baanSourceName.length() < 2) {
			return baanSourceName;
		}
		for (FourglStudioFileExtensions.ComponentFileType type : FourglStudioFileExtensions.ComponentFileType.values()) {
			if (type.getItemType().charAt(0) == baanSourceName.charAt(0)) {
				return baanSourceName.substring(1);
			}
		}
		return baanSourceName;
	}

	/**
	 * Returns the component of the given type and name in the project, or null when the project
	 * does not hold it.
	 */
	public static TDEContainer findTDEContainer(IProject project, String componentType, String componentName) {
		try {
			TDEResource resource = new TDEResource(project, componentName, componentType, false);
			if (resource.exists()) {
				return new TDEContainer(project.getFile(resource.filePath()));
			}
		} catch (CoreException e) {
			// no such component type, or an unreadable component file
		}
		return null;
	}

	/**
	 * Returns the component whose script has the given component name, or null when the project
	 * holds no such script.
	 */
	public static TDEContainer findScript(IProject project, String componentName) {
		for (FourglStudioFileExtensions.ComponentFileType type : FourglStudioFileExtensions.ComponentFileType.values()) {
			try {
				TDEResource script = new TDEResource(project, componentName, type.getItemType(), true);
				if (script.exists()) {
					return new TDEContainer(project.getFile(script.filePath()));
				}
			} catch (CoreException e) {
				// a type without script, or an unreadable component file
			}
		}
		return null;
	}
}
