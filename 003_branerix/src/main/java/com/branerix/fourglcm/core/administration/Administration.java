package com.branerix.fourglcm.core.administration;

import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ScriptFileType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * The administration of an activity, kept in the file cm.admin in the project's working location
 * (outside the workspace tree, so it can be written at any time). One line per component: its
 * component file (project relative path) = the states it has, of checkedOut, dirty,
 * changedInProject, expired, vscUnhappy (comma separated).
 */
public class Administration implements IAdministration {

	private static final String PLUGIN_ID = "com.branerix.fourglstudio.core"; //$NON-NLS-1$
	private static final String FILE_NAME = "cm.admin"; //$NON-NLS-1$

	private static final String CHECKED_OUT = "checkedOut"; //$NON-NLS-1$
	private static final String DIRTY = "dirty"; //$NON-NLS-1$
	private static final String CHANGED = "changedInProject"; //$NON-NLS-1$
	private static final String EXPIRED = "expired"; //$NON-NLS-1$
	private static final String VSC_UNHAPPY = "vscUnhappy"; //$NON-NLS-1$

	private static final Hashtable<IProject, Administration> m_administrations = new Hashtable<IProject, Administration>();

	private IProject m_project;
	private Properties m_components = null;

	private Administration(IProject project) {
		m_project = project;
	}

	/**
	 * @return the administration of the project (one per project).
	 */
	public static IAdministration getAdministration(IProject project) {
		synchronized (m_administrations) {
			Administration administration = m_administrations.get(project);
			if (administration == null) {
				administration = new Administration(project);
				m_administrations.put(project, administration);
			}
			return administration;
		}
	}

	public synchronized void add(IFile file, boolean createdNew) {
		String key = key(file);
		if (key != null) {
			Set<String> states = states(key);
			if (createdNew) {
				states.add(CHECKED_OUT);
				states.add(CHANGED);
			}
			store(key, states);
		}
	}

	public synchronized void remove(IFile file) {
		String key = key(file);
		if (key != null && components().remove(key) != null) {
			save();
		}
	}

	public synchronized void updateComponent(IFile file, boolean checkedOut, boolean dirty, boolean createdOrCheckedIn) {
		String key = key(file);
		if (key != null) {
			Set<String> states = states(key);
			set(states, CHECKED_OUT, checkedOut);
			set(states, DIRTY, dirty);
			set(states, CHANGED, createdOrCheckedIn);
			store(key, states);
			setReadOnly(FourglStudioFileExtensions.getPropertiesFile(file), !checkedOut);
		}
	}

	public synchronized void setExpired(IFile file, boolean expired) {
		change(file, EXPIRED, expired);
	}

	public synchronized void setDirtyOnlyIfCheckedOut(IFile file, boolean dirty) {
		if (isCheckedout(file)) {
			change(file, DIRTY, dirty);
		}
	}

	public synchronized void setVSCHappy(IFile file, boolean happy) {
		change(file, VSC_UNHAPPY, !happy);
	}

	public synchronized boolean isCheckedout(IFile file) {
		return has(file, CHECKED_OUT);
	}

	public synchronized boolean isChangedInProject(IFile file) {
		return has(file, CHANGED);
	}

	public synchronized boolean isDirty(IFile file) {
		return has(file, DIRTY);
	}

	public synchronized boolean isExpired(IFile file) {
		return has(file, EXPIRED);
	}

	public synchronized boolean isVSCHappy(IFile file) {
		return !has(file, VSC_UNHAPPY);
	}

	public synchronized boolean isInAdministration(IFile file) {
		String key = key(file);
		return key != null && components().containsKey(key);
	}

	public synchronized boolean containsCheckOutComponent() {
		for (Object key : components().keySet()) {
			if (states((String) key).contains(CHECKED_OUT)) {
				return true;
			}
		}
		return false;
	}

	public synchronized void removeAllComponents() {
		components().clear();
		save();
	}

	/**
	 * The key of a file: the project relative path of its component file; null for a file of
	 * another project or no file.
	 */
	private String key(IFile file) {
		if (file == null || !m_project.equals(file.getProject())) {
			return null;
		}
		return FourglStudioFileExtensions.getPropertiesFile(file).getProjectRelativePath().toString();
	}

	private Set<String> states(String key) {
		String value = components().getProperty(key, ""); //$NON-NLS-1$
		Set<String> states = new HashSet<String>();
		if (value.length() > 0) {
			states.addAll(Arrays.asList(value.split(","))); //$NON-NLS-1$
		}
		return states;
	}

	private static void set(Set<String> states, String state, boolean on) {
		if (on) {
			states.add(state);
		} else {
			states.remove(state);
		}
	}

	private boolean has(IFile file, String state) {
		String key = key(file);
		return key != null && states(key).contains(state);
	}

	/**
	 * Sets one state of a component that is in the administration.
	 */
	private void change(IFile file, String state, boolean on) {
		String key = key(file);
		if (key != null && components().containsKey(key)) {
			Set<String> states = states(key);
			set(states, state, on);
			store(key, states);
		}
	}

	/**
	 * Marks the component file and its script files read-only (not checked out) or writable, so
	 * that an editor asks the file modification validator before the first edit.
	 */
	private void setReadOnly(IFile componentFile, boolean readOnly) {
		String base = componentFile.getName();
		if (componentFile.getFileExtension() != null) {
			base = base.substring(0, base.length() - componentFile.getFileExtension().length());
		}
		List<IFile> files = new ArrayList<IFile>();
		files.add(componentFile);
		for (ScriptFileType sft : ScriptFileType.values()) {
			// the report debug script is built output and stays read-only
			if (sft == ScriptFileType.ReportDebugScript) {
				continue;
			}
			IFile script = componentFile.getParent().getFile(new Path(base + sft.getExtension()));
			if (componentFile.equals(FourglStudioFileExtensions.getPropertiesFile(script))) {
				files.add(script);
			}
		}
		for (IFile f : files) {
			ResourceAttributes attributes = f.getResourceAttributes();
			if (attributes != null && attributes.isReadOnly() != readOnly) {
				attributes.setReadOnly(readOnly);
				try {
					f.setResourceAttributes(attributes);
				} catch (CoreException e) {
					log("Cannot set the read-only flag of " + f.getFullPath(), e); //$NON-NLS-1$
				}
			}
		}
	}

	private void store(String key, Set<String> states) {
		List<String> sorted = new ArrayList<String>(states);
		Collections.sort(sorted);
		components().setProperty(key, String.join(",", sorted)); //$NON-NLS-1$
		save();
	}

	private File file() {
		return m_project.getWorkingLocation(PLUGIN_ID).append(FILE_NAME).toFile();
	}

	/**
	 * The components, read from the file on first use.
	 */
	private Properties components() {
		if (m_components == null) {
			m_components = new Properties();
			File file = file();
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					m_components.load(in);
				} catch (Exception e) {
					log("Cannot read the CM administration of " + m_project.getName(), e); //$NON-NLS-1$
				}
			}
		}
		return m_components;
	}

	private void save() {
		try (OutputStream out = new FileOutputStream(file())) {
			components().store(out, "CM administration of activity " + m_project.getName()); //$NON-NLS-1$
		} catch (Exception e) {
			log("Cannot write the CM administration of " + m_project.getName(), e); //$NON-NLS-1$
		}
	}

	private static void log(String message, Exception e) {
		Platform.getLog(Administration.class).log(new Status(IStatus.ERROR, PLUGIN_ID, 0, message, e));
	}
}
