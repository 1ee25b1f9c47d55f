/*
 * Eclipse Team repository provider for these projects. Configuring and deconfiguring a project do
 * nothing. File edits are checked by the core plugin's validator, and moves and deletes go through
 * MoveDeleteHook. Scheduling rules come from an empty ResourceRuleFactory subclass, so Eclipse's
 * default rules apply.
 */
package com.branerix.fourglcm.core.provider;

import com.branerix.fourglcm.core.hooks.MoveDeleteHook;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;

import org.eclipse.core.resources.team.FileModificationValidator;
import org.eclipse.core.resources.team.IMoveDeleteHook;
import org.eclipse.core.resources.team.ResourceRuleFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.team.core.RepositoryProvider;

public class CMProviderProxy extends RepositoryProvider {

	/**
	 * getID returns this value, and Eclipse Team matches it against the provider id that a project
	 * is mapped to.
	 */
	public static final String STUDIO_CMPROVIDER = "com.branerix.fourglstudio.cmprovider";

	public CMProviderProxy() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.team.core.RepositoryProvider#configureProject()
	 */
	public void configureProject() throws CoreException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.team.core.RepositoryProvider#getID()
	 */
	public String getID() {
		return STUDIO_CMPROVIDER;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.team.core.RepositoryProvider#deconfigure()
	 */
	public void deconfigure() throws CoreException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.team.core.RepositoryProvider#getFileModificationValidator()
	 */
	public FileModificationValidator getFileModificationValidator() {
		// Delegated to the core plugin, so every project under this provider uses whatever
		// validator the plugin returns.
		return FourglstudioCorePlugin.getDefault()
				.getFileModificationValidator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.team.core.RepositoryProvider#getMoveDeleteHook()
	 */
	public IMoveDeleteHook getMoveDeleteHook() {
		// A new hook object is made on each request.
		return new MoveDeleteHook();
	}

	/**
	 * The subclass adds no members. It exists only so a ResourceRuleFactory instance can be
	 * created, and it keeps every default rule.
	 */
	public class FglStudioResourceRuleFactory extends ResourceRuleFactory {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.team.core.RepositoryProvider#getRuleFactory()
	 */
	@Override
	public ResourceRuleFactory getRuleFactory() {
		// A new factory is returned on each call.
		return new FglStudioResourceRuleFactory();
	}

}
