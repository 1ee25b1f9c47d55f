package com.branerix.fourglstudio.core.validation;

import com.branerix.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;
import com.branerix.fourglstudio.proxy.tde.concrete.Problem;
import com.branerix.fourglstudio.proxy.tde.concrete.ProblemOrigin;

/**
 * Validation for component from Targeted Development Environment from ERP
 */
public class ValidateAdditionalFile extends ValidateTDE implements IValidateTDE {

	/**
	 * Additional File
	 */
	private DR_AdditionalFile m_additionalFile;

	/**
	 * Constructor
	 * 
	 * @param tdeAdditionalFile tdeAdditionalFile
	 */
	ValidateAdditionalFile(DR_AdditionalFile tdeAdditionalFile) {
		super(tdeAdditionalFile);
		m_additionalFile = tdeAdditionalFile;

		// m_additionalFile must be assigned before validate reads it. validateComplete runs only
		// after the problems are collected. Only the name is checked here.
		validate();

		validateComplete();
	}

	/**
	 * Validates the name of the additional file.
	 */
	private void validate() {

		validateName(m_additionalFile.name);
	}

	/**
	 * The code validation: Must have a value
	 * 
	 * @param name Name of Additional File
	 */
	public void validateName(String name) {
		// Earlier name problems are dropped first, so calling this again replaces the result
		// instead of adding duplicates.
		removeProblems(ProblemOrigin.AdditionalFileName);

		// The name is not trimmed, so a name of only spaces passes; the description check does
		// trim. A null name throws.
		if (name.equalsIgnoreCase("")) {
			Problem problem = new Problem(ProblemOrigin.AdditionalFileName);
			problem.setProblemText("Invalid Additional File name");
			problem.setSolutionHint(Messages.getString("ValidateModule.nameHint"));
			m_problems.add(problem);
		}
	}

	/**
	 * The description validation: Must have a value
	 * 
	 * @param aDescription Description of Additional File
	 */
	public void validateDescription(String aDescription) {
		removeProblems(ProblemOrigin.AdditionalFileDesc);

		// Trimming makes a whitespace-only description count as missing. A null description
		// throws.
		if (aDescription.trim().equalsIgnoreCase("")) {
			Problem problem = new Problem(ProblemOrigin.AdditionalFileDesc);
			problem.setProblemText("Description is mandatory");
			problem.setSolutionHint("Enter a valid description");
			m_problems.add(problem);
		}
	}
}
