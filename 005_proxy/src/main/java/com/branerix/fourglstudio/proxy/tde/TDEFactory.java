/*
 * Turns a workspace file, a DOM element or a server response into a TDEProperties object.
 * Component files are read directly. A script file is mapped to the sibling component file with
 * the same base name. Its extension comes from the nearest enclosing folder whose name is a known
 * component type. The name of the root element picks the concrete class through
 * TDEParentNode.getClass. That class is created by reflection, and its load is then given the same
 * file, element or document.
 */
package com.branerix.fourglstudio.proxy.tde;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TDEFactory {
	/**
	 * Returns null for a null file and throws CoreException for an unsupported type or a missing
	 * component file.
	 */
	public TDEProperties getTDEProperties(IFile file) throws CoreException{
		TDEProperties tdeTemplate = null;
		if ( file!=null ) {
			IFile f = null;
			if ( !FourglStudioFileExtensions.ComponentFileType.isSupportedFile(file) &&
				 !FourglStudioFileExtensions.ScriptFileType.isSupportedFile(file) ) {
				IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Unsupported file type " + file.getName(),null);
				throw new CoreException(status);	
			} else {
				f = file;
			}
			// A script holds no properties itself, so f is reset and must be found again as its
			// paired component file.
			if (FourglStudioFileExtensions.ScriptFileType.isSupportedFile(file)) {
				f = null;
				String fileName = getBaseFileName(file.getName(), file.getFileExtension());
				
				String type = getComponentType(file);
				if ( type!=null ) {
					// With no type found, f stays null and the check below throws "Unable to
					// locate properties file".
					String fullName = fileName + "." + FourglStudioFileExtensions.ComponentFileType.getExtensionFromType(type);
					f = (IFile)file.getParent().findMember(fullName);
				}
			}
			if ( f==null ) {
				IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Unable to locate properties file",null);
				throw new CoreException(status);	
			}
			TDEPropertiesFile tdeFile = new TDEPropertiesFile(f);
			if (tdeFile!=null) {
				Document dom = tdeFile.getDocument();
				if ( dom!=null ) {
					tdeTemplate = getTemplate(dom);
					if ( tdeTemplate!=null ) {
						tdeTemplate.load(f);
					}
				}
			}
		}
		return tdeTemplate;
	}
	/**
	 * Walks up from the file's folder. It returns the first folder name that getExtensionFromType
	 * maps to an extension, and the folder name, not the extension, is what it returns.
	 */
	private String getComponentType(IFile file) {
		IContainer c = file.getParent();
		while ( c!=null ) {
			String type = FourglStudioFileExtensions.ComponentFileType.getExtensionFromType(c.getName());
			if ( type!=null ) return c.getName(); 
			c = c.getParent();
		}
		return null;
	}
	public TDEProperties getTDEProperties(Element elem) throws CoreException {
		TDEProperties tdeTemplate = getTemplate(elem);
		if ( tdeTemplate!=null ) {
			tdeTemplate.load(elem);
		}
		return tdeTemplate;
	}
	public TDEProperties getTDEProperties(ResponseMessage response) throws CoreException {
		TDEProperties result=null;
		if ( response!=null ) {
			// The response's data area is parsed into a Document and handled by the private
			// Document overload; a null response yields null.
			result = getTDEProperties(response.getDataAreaContentsAsDocument());
		}
		return result;
	}
	private TDEProperties getTemplate(Document dom)throws CoreException {
		TDEProperties tdeTemplate = null;
		if ( dom!=null) {
			TDEParentNode node = new TDEParentNode();
			// The document's first child is taken as the root element, and its node name chooses
			// the TDEProperties subclass to instantiate.
			Class c = node.getClass(dom.getFirstChild().getNodeName());
			try {
				tdeTemplate = (TDEProperties)c.newInstance();
			} catch (Exception e) {
				IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Unable to instantiate class " + c.getName(),e);
				throw new CoreException(status);
			}
		}
		return tdeTemplate;
	}
	private TDEProperties getTemplate(Element elem)throws CoreException {
		TDEProperties tdeTemplate = null;
		if ( elem!=null) {
			TDEParentNode node = new TDEParentNode();
			// Here the element's own name selects the class, so the element passed must be the
			// root of a TDE definition.
			Class c = node.getClass(elem.getNodeName());
			try {
				tdeTemplate = (TDEProperties)c.newInstance();
			} catch (Exception e) {
				IStatus  status = new Status(IStatus.ERROR,"com.branerix.fourglstudio.proxy",0,"Unable to instantiate class " + c.getName(),e);
				throw new CoreException(status);
			}
		}
		return tdeTemplate;
	}
	private TDEProperties getTDEProperties(Document dom) throws CoreException {
		TDEProperties tdeTemplate = getTemplate(dom);
		if (tdeTemplate!=null) {
			tdeTemplate.load(dom);
		}
		return tdeTemplate;
	}
	private String getBaseFileName(String fullFileName, String fileExtension) {
		// Removes the extension and its dot; for example "main.abc" with extension "abc" gives
		// 8-3-1=5 characters, "main".
		return fullFileName.substring(0,fullFileName.length()-fileExtension.length()-1);
	}
}
