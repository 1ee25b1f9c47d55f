package com.branerix.fourglstudio.core.validation;

import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Domain;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Creates the validation of a component, which validates it at once.
 */
public class ValidateTdeFactory {

	/** Marker type of the validation errors, on the component file. */
	static final String VALIDATION_MARKER_ID = "com.branerix.fourglstudio.core.validationmarker"; //$NON-NLS-1$

	/**
	 * @return the validation of sessions, domains and additional files; null for other components
	 */
	public static IValidateTDE createTdeValidation(TDEProperties tde) throws CoreException {
		if (tde instanceof DR_Controller) {
			return new ValidateController((DR_Controller) tde);
		}
		if (tde instanceof DR_Domain) {
			return new ValidateDomain((DR_Domain) tde);
		}
		if (tde instanceof DR_AdditionalFile) {
			return new ValidateAdditionalFile((DR_AdditionalFile) tde);
		}
		return null;
	}

	/**
	 * Removes the validation markers of the component of the file (component file or script).
	 */
	public static void cleanValidationMarkers(IFile file) {
		IFile componentFile = FourglStudioFileExtensions.getPropertiesFile(file);
		try {
			if (componentFile.exists()) {
				componentFile.deleteMarkers(VALIDATION_MARKER_ID, false, IResource.DEPTH_ZERO);
			}
		} catch (CoreException e) {
			FourglstudioCorePlugin.log(e);
		}
	}
}
