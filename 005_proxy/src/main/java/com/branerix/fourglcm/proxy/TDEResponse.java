package com.branerix.fourglcm.proxy;

import com.branerix.fourglstudio.proxy.resource.SourceCodeResource;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.Source;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

import org.w3c.dom.Element;

/**
 * A component as the CM store answered it (e.g. after a create), to be written to the workspace.
 */
public class TDEResponse
{
	private Element m_component;

	/**
	 * @param component the component element of the answer (root = model class).
	 */
	public TDEResponse(Element component)
	{
		m_component = component;
	}

	/**
	 * Writes the component file, and the script file when the component has a source, into the
	 * project.
	 * 
	 * @return the component file.
	 */
	public IResource createInWorkSpace(IProject project) throws CoreException
	{
		TDEProperties tde = new TDEFactory().getTDEProperties(m_component);
		if (tde.supportsSource())
		{
			Source source = tde.getSource();
			if (source != null && source.expression != null && source.expression._cdata != null)
			{
				String sourceCode = source.expression._cdata;
				// the source is kept in the script file only
				source.expression._cdata = "";
				new SourceCodeResource(project, tde).saveResource(sourceCode, true);
			}
		}
		return tde.createInWorkSpace(project);
	}
}
