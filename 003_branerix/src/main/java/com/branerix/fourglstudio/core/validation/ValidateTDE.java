package com.branerix.fourglstudio.core.validation;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.branerix.fourglstudio.proxy.resource.SourceCodeResource;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Module;
import com.branerix.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.branerix.fourglstudio.proxy.tde.concrete.Problem;
import com.branerix.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Base of the validations of components: keeps the problems found, checks that apply to several
 * kinds of components, and writes the errors as validation markers on the component file
 * (validateComplete). A component with validation markers is not built.
 */
public abstract class ValidateTDE implements IValidateTDE {

	/** The problems found, in the order found. */
	protected List<Problem> m_problems = new ArrayList<Problem>();

	/** The project of the component; null for a component that is not in a file yet. */
	protected IProject m_Project;

	private TDEProperties m_tde;

	ValidateTDE(TDEProperties tde) {
		m_tde = tde;
		if (tde.getTDEPropertiesFile() != null && tde.getTDEPropertiesFile().getFile() != null) {
			m_Project = tde.getTDEPropertiesFile().getFile().getProject();
		}
	}

	public List<Problem> getProblems() {
		return m_problems;
	}

	public List<Problem> getProblems(ProblemOrigin origin) {
		List<Problem> problems = new ArrayList<Problem>();
		for (Problem problem : m_problems) {
			if (problem.getProblemOrigin() == origin) {
				problems.add(problem);
			}
		}
		return problems;
	}

	public void removeProblems(ProblemOrigin aProblemOrigin) {
		Iterator<Problem> it = m_problems.iterator();
		while (it.hasNext()) {
			if (it.next().getProblemOrigin() == aProblemOrigin) {
				it.remove();
			}
		}
	}

	/**
	 * Removes the problems of the origin that belong to the given row of a list.
	 */
	public void removeProblems(ProblemOrigin remove, int ret) {
		Iterator<Problem> it = m_problems.iterator();
		while (it.hasNext()) {
			Problem problem = it.next();
			if (problem.getProblemOrigin() == remove && problem.getProblemIndex() == ret) {
				it.remove();
			}
		}
	}

	/**
	 * True when a problem is an error; warnings alone give false.
	 */
	public boolean hasErrors() {
		for (Problem problem : m_problems) {
			if (problem.getProblemType() == FourglstudioEnums.MessageType.error) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Components without product IDs have nothing to check: "".
	 */
	public String validateSourceID() {
		return "";
	}

	public String validateObjectID() {
		return "";
	}

	/**
	 * Replaces the validation markers of the component file by the errors found. Does nothing for
	 * a component that is not in a file.
	 */
	protected void validateComplete() {
		if (m_tde.getTDEPropertiesFile() == null || m_tde.getTDEPropertiesFile().getFile() == null) {
			return;
		}
		IFile file = m_tde.getTDEPropertiesFile().getFile();
		try {
			ValidateTdeFactory.cleanValidationMarkers(file);
			for (Problem problem : m_problems) {
				if (problem.getProblemType() == FourglstudioEnums.MessageType.error) {
					IMarker marker = file.createMarker(ValidateTdeFactory.VALIDATION_MARKER_ID);
					marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
					marker.setAttribute(IMarker.MESSAGE,
							problem.getProblemOrigin().getItemDescription() + ": " + problem.getProblemText());
					marker.setAttribute(ValidationProblems.SOLUTION_HINT, problem.getSolutionHint());
					marker.setAttribute(IMarker.USER_EDITABLE, false);
				}
			}
		} catch (CoreException e) {
			FourglstudioCorePlugin.log(e);
		}
	}

	/**
	 * Checks the tools interface version against the highest one of the package of the component.
	 */
	protected void validateTIV(String tiv, String name) throws CoreException {
		removeProblems(ProblemOrigin.TIV);
		IBseRuntime bseRuntime = m_Project == null ? null : BseRuntimeFactory.createBseRuntime(m_Project);
		if (bseRuntime != null && !bseRuntime.validateTIV(tiv == null ? "" : tiv, name)) {
			Problem problem = new Problem(ProblemOrigin.TIV);
			problem.setProblemText("Invalid tools interface version " + tiv);
			problem.setSolutionHint("Enter a version from 1 to " + bseRuntime.getMaxTIV(name));
			m_problems.add(problem);
		}
	}

	protected String validateSourceID(String sourceID) {
		return validateProductID(sourceID, ProblemOrigin.PidSource);
	}

	protected String validateObjectID(String objectID) {
		return validateProductID(objectID, ProblemOrigin.PidObject);
	}

	/**
	 * A product ID is mandatory; returns it trimmed.
	 */
	private String validateProductID(String productID, ProblemOrigin origin) {
		removeProblems(origin);
		String id = productID == null ? "" : productID.trim();
		if (id.length() == 0) {
			Problem problem = new Problem(origin);
			problem.setProblemText(origin.getItemDescription() + " is mandatory");
			problem.setSolutionHint("Select a product ID");
			m_problems.add(problem);
		}
		return id;
	}

	protected void validateModuleRelationships(DR_Module module) {
		if (module.ModuleRelationship != null) {
			for (int i = 0; i < module.ModuleRelationship.size(); i++) {
				validateModuleRelationship(module.ModuleRelationship.get(i), i);
			}
		}
	}

	/**
	 * A related module must be an existing library.
	 * 
	 * @return the description of the library, "" when it does not exist
	 */
	public String validateModuleRelationship(ModuleRelationship modRel, int row) {
		removeProblems(ProblemOrigin.ModuleRel, row);
		String description = getComponentDescription(ComponentFileType.Library, modRel.getName());
		if (description == null) {
			Problem problem = new Problem(ProblemOrigin.ModuleRel);
			problem.setProblemIndex(row);
			problem.setProblemText("Unable to find library " + modRel.getName());
			problem.setSolutionHint("Check the name of the related library.");
			m_problems.add(problem);
			description = "";
		}
		return description;
	}

	/**
	 * Each library may be related once.
	 */
	protected void validateDuplicate(DR_Module module) {
		if (module.ModuleRelationship != null) {
			for (int i = 0; i < module.ModuleRelationship.size(); i++) {
				String name = module.ModuleRelationship.get(i).getName();
				for (int j = 0; j < i; j++) {
					if (module.ModuleRelationship.get(j).getName().equalsIgnoreCase(name)) {
						Problem problem = new Problem(ProblemOrigin.ModuleRel);
						problem.setProblemIndex(i);
						problem.setProblemText("Duplicate module relationship " + name);
						problem.setSolutionHint("Check the related libraries of this module.");
						m_problems.add(problem);
						break;
					}
				}
			}
		}
	}

	/**
	 * A session without standard script must have its script in the project.
	 */
	protected void validateSourceExist(DR_Controller controller) {
		removeProblems(ProblemOrigin.ComponentSource);
		if (m_Project != null && controller.getStandardScriptEnum() == FourglstudioEnums.StandardScript.No) {
			boolean exists = false;
			try {
				exists = new SourceCodeResource(m_Project, controller).exists();
			} catch (CoreException e) {
				// no script file for this name
			}
			if (!exists) {
				Problem problem = new Problem(ProblemOrigin.ComponentSource);
				problem.setProblemText("The script of session " + controller.getName() + " does not exist");
				problem.setSolutionHint("Get the session again, or set Standard Script to Yes.");
				m_problems.add(problem);
			}
		}
	}

	/**
	 * Checks that a component exists in the CM store. A blank name is not checked.
	 * 
	 * @param hint the solution hint of the problem; null for a default hint
	 * @return the description of the component, "" when it does not exist
	 */
	protected String validateComponentExists(String name, ComponentFileType type, ProblemOrigin origin, String hint) {
		if (name == null || name.trim().length() == 0) {
			return "";
		}
		String description = getComponentDescription(type, name.trim());
		if (description == null) {
			Problem problem = new Problem(origin);
			problem.setProblemText("Unable to find " + type.getItemName() + " " + name.trim());
			problem.setSolutionHint(hint != null ? hint : "Check the " + type.getItemName() + " code.");
			m_problems.add(problem);
			description = "";
		}
		return description;
	}

	/**
	 * The description of a component of the CM store, null when it does not exist or cannot be
	 * looked up.
	 */
	private String getComponentDescription(ComponentFileType type, String name) {
		if (m_Project == null || !m_Project.isAccessible()) {
			return null;
		}
		return CMFactory.createCMStore(m_Project).getComponentDescription(type, name);
	}
}
