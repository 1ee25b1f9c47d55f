/*
 * Creates and deletes markers of the MARK_ID type on the single resource given at construction.
 * Failures in either step are logged through the plugin, not thrown.
 */
package com.branerix.fourglstudio.ui.script.actions;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class OccurrenceMarker {

	private IResource fResource;

	public static String MARK_ID = "com.branerix.fourglstudio.ui.occurrencemarker"; //$NON-NLS-1$

	public OccurrenceMarker(IResource file) {
		fResource = file;
	}

	/**
	 * Deletes task markers
	 */
	public void deleteTaskMarkers() {
		try {
			// includeSubtypes false with DEPTH_ZERO removes only markers of exactly this type, on
			// the resource itself.
			fResource.deleteMarkers(MARK_ID, false, IResource.DEPTH_ZERO);
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.ui", 0,
					"Could not delete Occurrence Marker. ", e)); //$NON-NLS-1$
		}
	}

	/**
	 * Creates a marker with given information.
	 * @return the marker, or null when it could not be created
	 */
	public IMarker createTaskMarker(String text, int lineNumber, int offset) {
		IMarker marker = null;
		try {
			// When creation or any attribute call fails, the result is null or a marker with only
			// some attributes set.
			marker = fResource.createMarker(MARK_ID);
			marker.setAttribute(IMarker.LINE_NUMBER, new Integer(lineNumber));
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
			marker.setAttribute(IMarker.MESSAGE, text);
			marker.setAttribute(IMarker.CHAR_START, new Integer(offset));
			// The end is exclusive: offset 120 with text "abc" marks characters 120 to 123.
			marker.setAttribute(IMarker.CHAR_END, new Integer(offset
					+ text.length()));
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.ui", 0,
					"Could not create Occurrence Marker. ", e)); //$NON-NLS-1$
		}
		return marker;
	}
}
