package com.branerix.fourglcm.core.hooks;

import com.branerix.fourglcm.core.administration.Administration;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.team.IMoveDeleteHook;
import org.eclipse.core.resources.team.IResourceTree;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Keeps the CM administration in step when component files of an activity are deleted or moved:
 * the files leave the administration (a moved file is no longer where its component belongs).
 * A deleted component file of the administration is removed from CM too; when CM refuses, the
 * delete fails and the file stays. Otherwise the workspace deletes or moves the files as usual.
 */
public class MoveDeleteHook implements IMoveDeleteHook {

	public boolean deleteFile(IResourceTree tree, IFile file, int updateFlags, IProgressMonitor monitor) {
		if (FourglStudioFileExtensions.ComponentFileType.isSupportedFile(file)
				&& Administration.getAdministration(file.getProject()).isInAdministration(file)) {
			try {
				CMFactory.createCMComponent(file).remove(file);
			} catch (CoreException e) {
				tree.failed(e.getStatus());
				return true;
			}
		}
		Administration.getAdministration(file.getProject()).remove(file);
		return false;
	}

	public boolean deleteFolder(IResourceTree tree, IFolder folder, int updateFlags, IProgressMonitor monitor) {
		try {
			folder.accept(resource -> {
				if (resource.getType() == IResource.FILE) {
					IFile file = (IFile) resource;
					if (FourglStudioFileExtensions.ComponentFileType.isSupportedFile(file)
							&& Administration.getAdministration(file.getProject()).isInAdministration(file)) {
						CMFactory.createCMComponent(file).remove(file);
					}
				}
				return true;
			});
		} catch (CoreException e) {
			tree.failed(e.getStatus());
			return true;
		}
		unregisterFiles(folder);
		return false;
	}

	public boolean deleteProject(IResourceTree tree, IProject project, int updateFlags, IProgressMonitor monitor) {
		Administration.getAdministration(project).removeAllComponents();
		CMFactory.refreshConnection(project);
		return false;
	}

	public boolean moveFile(IResourceTree tree, IFile source, IFile destination, int updateFlags, IProgressMonitor monitor) {
		Administration.getAdministration(source.getProject()).remove(source);
		return false;
	}

	public boolean moveFolder(IResourceTree tree, IFolder source, IFolder destination, int updateFlags, IProgressMonitor monitor) {
		unregisterFiles(source);
		return false;
	}

	public boolean moveProject(IResourceTree tree, IProject source, IProjectDescription description, int updateFlags, IProgressMonitor monitor) {
		CMFactory.refreshConnection(source);
		return false;
	}

	private void unregisterFiles(IFolder folder) {
		try {
			folder.accept(resource -> {
				if (resource.getType() == IResource.FILE) {
					Administration.getAdministration(folder.getProject()).remove((IFile) resource);
				}
				return true;
			});
		} catch (CoreException e) {
			// a folder that cannot be walked has no files to unregister
		}
	}
}
