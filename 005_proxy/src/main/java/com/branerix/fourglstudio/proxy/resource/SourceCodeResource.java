package com.branerix.fourglstudio.proxy.resource;

import com.branerix.fourglstudio.proxy.tde.TDEProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * The script file of a component: beside its component file, with the source extension of the TDE.
 */
public class SourceCodeResource extends CustomResource {

	public SourceCodeResource(IProject project, TDEProperties tde) throws CoreException {
		super(project);
		TDEResource componentFile = new TDEResource(project, tde);
		String[] segments = componentFile.filePath().segments();
		setPackageName(segments[0]);
		setComponentTypeName(segments[1]);
		if (segments.length > 3) {
			setModuleName(segments[2]);
		}
		setFileName(tde.getName() + "." + tde.getSourceExtension());
	}
}
