package com.branerix.fourglstudio.proxy.component;

import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.resource.SourceCodeResource;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.TDESourceCodeFile;
import com.branerix.fourglstudio.proxy.tde.concrete.Source;
import com.branerix.fourglstudio.proxy.tde.concrete.expression;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

/**
 * A component of the workspace as sent to the backend: read from its component file (a script
 * file gives the component it belongs to) and, when asked for, with the text of its script file
 * in its Source.
 */
public class SoftwareComponent {
	private IFile m_file;
	private TDEProperties m_tde;

	/**
	 * @param file the component file or script file of the component
	 * @param withSource whether the script text is put into the component (for check-in and put)
	 * @throws CoreException when the component file cannot be read
	 */
	public SoftwareComponent(IFile file, boolean withSource) throws CoreException {
		m_file = FourglStudioFileExtensions.getPropertiesFile(file);
		m_tde = new TDEFactory().getTDEProperties(m_file);
		if (withSource && m_tde.supportsSource() && m_tde.getSource() != null) {
			SourceCodeResource script = new SourceCodeResource(m_file.getProject(), m_tde);
			if (script.exists()) {
				Source source = m_tde.getSource();
				if (source.expression == null) {
					source.expression = new expression();
				}
				source.expression._cdata = new TDESourceCodeFile(m_file.getProject().getFile(script.filePath())).getContents();
			}
		}
	}

	/**
	 * Returns the component file.
	 */
	public IFile getFile() {
		return m_file;
	}

	public String getName() {
		return m_tde.getName();
	}

	public String getType() {
		return m_tde.getType();
	}

	/**
	 * Returns the version of the component ("" when it has none).
	 */
	public String getVersion() {
		return m_tde.versionID == null ? "" : m_tde.versionID;
	}

	/**
	 * Returns the component as XML (its root element).
	 * @throws CoreException when the XML cannot be built
	 */
	public Element getRoot() throws CoreException {
		return m_tde.createDOM().getDocumentElement();
	}
}
