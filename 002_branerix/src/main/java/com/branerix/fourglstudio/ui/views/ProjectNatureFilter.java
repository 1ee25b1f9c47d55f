package com.branerix.fourglstudio.ui.views;

import com.branerix.fourglstudio.core.IFourglstudioCoreConstants;
import com.branerix.projectserver.ProjectProperties;
import com.branerix.projectserver.ui.internal.ActivityUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows only the 4GL projects (activities) of the workspace; a closed project, whose nature
 * cannot be read, is shown too. The first time it shows an open activity, it checks it: an
 * activity whose development or run-time connection point is missing or incomplete has a bad
 * local configuration; otherwise its properties are reloaded from the project server, and an
 * activity the project server does not know (any more), or could not be asked for, is changed.
 */
public class ProjectNatureFilter extends ViewerFilter {

	private Set<IProject> m_checked = new HashSet<IProject>();
	private List<ProjectProperties> m_activitiesConfiguration = new ArrayList<ProjectProperties>();
	private List<ProjectProperties> m_activitiesProjectProperties = new ArrayList<ProjectProperties>();

	public ProjectNatureFilter() {
		super();
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (!(element instanceof IProject)) {
			return true;
		}
		IProject project = (IProject) element;
		if (!project.isOpen()) {
			return true;
		}
		try {
			if (!project.hasNature(IFourglstudioCoreConstants.FGL_STUDIO_NATURE_ID)) {
				return false;
			}
		} catch (CoreException e) {
			return false;
		}
		if (m_checked.add(project)) {
			checkActivity(project);
		}
		return true;
	}

	private void checkActivity(IProject project) {
		ProjectProperties properties = new ProjectProperties(project);
		if (!ActivityUtil.ConnectionConfigExist(properties.getDevelopmentTimeRepositoryAddress())
				|| !ActivityUtil.ConnectionConfigExist(properties.getRunTimeRepositoryAddress())) {
			m_activitiesConfiguration.add(properties);
		} else if (!properties.reloadFromProjectServer()) {
			m_activitiesProjectProperties.add(properties);
		}
	}

	/**
	 * Whether activities with a missing or incomplete local configuration were found.
	 */
	public boolean hasActivitiesConfiguration() {
		return !m_activitiesConfiguration.isEmpty();
	}

	public ProjectProperties[] getActivitiesConfiguration() {
		return m_activitiesConfiguration.toArray(new ProjectProperties[m_activitiesConfiguration.size()]);
	}

	/**
	 * Whether activities changed at (or not checked against) the project server were found.
	 */
	public boolean hasActivitiesProjectProperties() {
		return !m_activitiesProjectProperties.isEmpty();
	}

	public ProjectProperties[] getActivitiesProjectProperties() {
		return m_activitiesProjectProperties.toArray(new ProjectProperties[m_activitiesProjectProperties.size()]);
	}
}
