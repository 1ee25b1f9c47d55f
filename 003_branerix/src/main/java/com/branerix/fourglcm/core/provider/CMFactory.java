/*
 * Keeps one CMStudio per project in a static map and returns it under three interfaces: component,
 * local registry and store. Every resource in the same project gets the same cached object.
 * refreshConnection drops the cached entry, so the next request builds a new CMStudio and with it
 * a new connection.
 */
package com.branerix.fourglcm.core.provider;

import java.util.Hashtable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class CMFactory
{
	private static final Hashtable<IProject, CMStudio> m_CMStudio = new Hashtable<IProject, CMStudio>();

	/**
	 * Returns null when nothing is cached and the project is not accessible. Nothing is stored in
	 * that case, so a later call tries again.
	 */
	private static CMStudio getCMStudioForResource(IResource resource)
	{
		IProject project = resource.getProject();
		CMStudio cmStudio = m_CMStudio.get(project);
		if (cmStudio == null)
		{
			if (project.isAccessible())
			{
				cmStudio = new CMStudio(project);
				// Built outside any lock (the connection may wait on the UI thread); the first one stored is shared.
				CMStudio stored = m_CMStudio.putIfAbsent(project, cmStudio);
				if (stored != null)
					cmStudio = stored;
			}
		}
		return cmStudio;
	}

	public static void refreshConnection(IProject a_project)
	{
		// Callers already holding the old CMStudio keep using it; only later lookups get a new
		// one.
		if (m_CMStudio.containsKey(a_project))
			m_CMStudio.remove(a_project);
	}

	public static ICMComponent createCMComponent(IResource a_resource)
	{
		return getCMStudioForResource(a_resource);
	}

	public static ICMLocalRegistry createCMLocalRegistry(IResource a_resource)
	{
		return getCMStudioForResource(a_resource);
	}

	public static ICMStore createCMStore(IResource a_resource)
	{
		return getCMStudioForResource(a_resource);
	}

}
