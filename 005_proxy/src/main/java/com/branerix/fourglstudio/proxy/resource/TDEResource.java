package com.branerix.fourglstudio.proxy.resource;

import com.branerix.fourglstudio.proxy.CommonFunctions;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The workspace file of a component: package/type/module/name.extension, where the package is the
 * first two characters of the component name and the module the next three. Domains, labels,
 * messages, questions and additional files have no module folder.
 */
public class TDEResource extends CustomResource {

	/**
	 * The component file of a TDE, from its name and type.
	 */
	public TDEResource(IProject project, TDEProperties tde) throws CoreException {
		super(project);
		setComponent(tde.getName(), tde.getType(), false);
	}

	/**
	 * The component file (or, with sourceFile, the script file) of a component.
	 * @throws CoreException when the type is no component type
	 */
	public TDEResource(IProject project, String name, String type, boolean sourceFile) throws CoreException {
		super(project);
		setComponent(name, type, sourceFile);
	}

	/**
	 * A file in the folder of a component. The path segments start with package and type,
	 * followed by the module for types with modules (further segments, such as a file name, are
	 * ignored).
	 */
	public TDEResource(IProject project, String[] pathSegments, String fileName) {
		super(project);
		setPackageName(pathSegments[0]);
		setComponentTypeName(pathSegments[1]);
		if (pathSegments.length > 2 && hasModule(FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromType(pathSegments[1]))) {
			setModuleName(pathSegments[2]);
		}
		setFileName(fileName);
	}

	private void setComponent(String name, String type, boolean sourceFile) throws CoreException {
		FourglStudioFileExtensions.ComponentFileType cft = FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromType(type);
		String extension = cft == null ? null : cft.getItemExtension();
		if (sourceFile) {
			extension = null;
			for (FourglStudioFileExtensions.ScriptFileType sft : FourglStudioFileExtensions.ScriptFileType.values()) {
				if (extension == null && sft != FourglStudioFileExtensions.ScriptFileType.ReportDebugScript && sft.componentType == cft) {
					extension = sft.getExtension();
				}
			}
		}
		if (cft == null || extension == null || name == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0,
					"No workspace file for component " + name + " of type " + type, null));
		}
		setPackageName(CommonFunctions.getErpPackage(name));
		setComponentTypeName(cft.getItemType());
		if (hasModule(cft) && name.length() >= 5) {
			setModuleName(name.substring(2, 5));
		}
		setFileName(name + "." + extension);
	}

	/**
	 * Whether files of a component type are kept in module folders.
	 */
	static boolean hasModule(FourglStudioFileExtensions.ComponentFileType cft) {
		return cft != null && cft != FourglStudioFileExtensions.ComponentFileType.Domain
				&& cft != FourglStudioFileExtensions.ComponentFileType.Label
				&& cft != FourglStudioFileExtensions.ComponentFileType.Message
				&& cft != FourglStudioFileExtensions.ComponentFileType.Question
				&& cft != FourglStudioFileExtensions.ComponentFileType.Additional;
	}
}
