package com.branerix.fourglstudio.ui.debug.model;

import com.branerix.fourglstudio.core.debug.FourglSourceNotFoundInStackframe;
import com.branerix.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.branerix.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.branerix.fourglstudio.core.debug.breakpoints.FourglWatchpoint;
import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglStackFrame;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.IValueDetailListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Presentation of the 4GL debug model (com.branerix.fourglstudio.debug.4gl): labels of stack frames
 * and breakpoints, breakpoints refused by a running target shown as invalid, value details, and the
 * editor of a frame's script (the editor of the file, or for a script that is not in the workspace the
 * editor of its component type with a ScriptUnavailableSource). Elements it does not label get the
 * debug views' default labels.
 */
public class FourglModelPresentation implements IDebugModelPresentation {

	private static final String TEXT_EDITOR_ID = "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$

	public Image getImage(Object element) {
		if (element instanceof AbstractFourglLineBreakpoint && isInvalid((AbstractFourglLineBreakpoint) element)) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
		}
		return null;
	}

	public String getText(Object element) {
		try {
			if (element instanceof IFourglStackFrame) {
				IFourglStackFrame frame = (IFourglStackFrame) element;
				return frame.getFunctionName() + "() " + frame.getName() + " line: " + frame.getLineNumber() //$NON-NLS-1$ //$NON-NLS-2$
						+ (frame.isOutOfSync() ? " [out of sync]" : ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (element instanceof AbstractFourglLineBreakpoint) {
				AbstractFourglLineBreakpoint breakpoint = (AbstractFourglLineBreakpoint) element;
				String text = breakpoint.getMarker().getResource().getName();
				if (breakpoint instanceof FourglFunctionBreakpoint) {
					text += " [function: " + ((FourglFunctionBreakpoint) breakpoint).getFunctionName() + "()]"; //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					text += " [line: " + breakpoint.getLineNumber() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (breakpoint instanceof FourglWatchpoint) {
					text += " - " + ((FourglWatchpoint) breakpoint).getVariableName(); //$NON-NLS-1$
				}
				return isInvalid(breakpoint) ? text + " (invalid)" : text; //$NON-NLS-1$
			}
		} catch (CoreException e) {
			// default label
		}
		return null;
	}

	/**
	 * Returns whether a target that is not terminated refused the breakpoint.
	 */
	private boolean isInvalid(AbstractFourglLineBreakpoint breakpoint) {
		for (IDebugTarget target : DebugPlugin.getDefault().getLaunchManager().getDebugTargets()) {
			if (target instanceof IFourglDebugTarget && !target.isTerminated()
					&& breakpoint.isInvalidatedInTarget((IFourglDebugTarget) target)) {
				return true;
			}
		}
		return false;
	}

	public void computeDetail(IValue value, IValueDetailListener listener) {
		String detail = ""; //$NON-NLS-1$
		try {
			detail = value.getValueString();
		} catch (CoreException e) {
			detail = e.getMessage();
		}
		listener.detailComputed(value, detail);
	}

	public IEditorInput getEditorInput(Object element) {
		if (element instanceof IFile) {
			return new FileEditorInput((IFile) element);
		}
		if (element instanceof FourglSourceNotFoundInStackframe) {
			return new ScriptUnavailableSource((FourglSourceNotFoundInStackframe) element);
		}
		if (element instanceof AbstractFourglLineBreakpoint) {
			AbstractFourglLineBreakpoint breakpoint = (AbstractFourglLineBreakpoint) element;
			if (breakpoint.getMarker() != null && breakpoint.getMarker().getResource() instanceof IFile) {
				return new FileEditorInput((IFile) breakpoint.getMarker().getResource());
			}
		}
		return null;
	}

	/**
	 * The editor registered for the file name (for an unavailable script: for a component file of its
	 * type); the text editor for a file without one.
	 */
	public String getEditorId(IEditorInput input, Object element) {
		String fileName = null;
		if (input instanceof FileEditorInput) {
			fileName = ((FileEditorInput) input).getFile().getName();
		} else if (input instanceof ScriptUnavailableSource) {
			ScriptUnavailableSource source = (ScriptUnavailableSource) input;
			String extension = FourglStudioFileExtensions.ComponentFileType.getExtensionFromType(source.getSourceNotFound().getType());
			fileName = extension == null ? null : source.getName() + "." + extension; //$NON-NLS-1$
		}
		if (fileName == null) {
			return null;
		}
		IEditorDescriptor editor = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(fileName);
		if (editor != null) {
			return editor.getId();
		}
		return input instanceof FileEditorInput ? TEXT_EDITOR_ID : null;
	}

	public void setAttribute(String attribute, Object value) {
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void removeListener(ILabelProviderListener listener) {
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void dispose() {
	}
}
