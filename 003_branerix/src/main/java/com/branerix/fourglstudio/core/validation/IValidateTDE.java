/*
 * Contract for component validators. They collect Problem objects that can be read all at once or
 * by ProblemOrigin, removed by origin and checked for errors, and they return strings from
 * validating source and object ids.
 */
package com.branerix.fourglstudio.core.validation;

import com.branerix.fourglstudio.proxy.tde.concrete.Problem;
import com.branerix.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.List;

/**
 * Interface for validation of component from Targeted Development Environment from ERP
 *
 */

public interface IValidateTDE {

	List<Problem> getProblems();

	public List<Problem> getProblems(ProblemOrigin origin);

	void removeProblems(ProblemOrigin aProblemOrigin);

	void removeProblems(ProblemOrigin remove, int ret);

	boolean hasErrors();

	String validateSourceID();

	String validateObjectID();
}
