package com.branerix.fourglstudio.ui.multipage.label;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;

/**
 * The label descriptions of a project, one provider per project, shared by the component editors
 * of that project.
 */
public class LabelDescriptionProvider
{
	private static final Map<IProject, LabelDescriptionProvider> s_providers = new HashMap<IProject, LabelDescriptionProvider>();
	
	private LabelDescriptionProvider()
	{
	}
	
	/**
	 * The provider of the project; created on first use.
	 */
	public static synchronized LabelDescriptionProvider getLabelDescriptionProvider(IProject project)
	{
		return s_providers.computeIfAbsent(project, p -> new LabelDescriptionProvider());
	}
}
