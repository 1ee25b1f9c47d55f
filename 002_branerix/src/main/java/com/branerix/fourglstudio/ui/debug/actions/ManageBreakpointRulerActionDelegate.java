/*
 * Supplies the ruler action that adds or removes breakpoints in the script editor. createAction
 * builds a ToggleBreakpointRulerAction and keeps it in a field, and the previous action is
 * disposed when the active editor changes.
 */
package com.branerix.fourglstudio.ui.debug.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 *ManageBreakpointRulerActionDelegate delegate class for using the contents specified for Adding/Removing
 *breakpoints inside editor.
 *
 *See Also:AbstractRulerActionDelegate
 */
public class ManageBreakpointRulerActionDelegate extends AbstractRulerActionDelegate {

	private AbstractBreakpointRulerAction m_toggleBreakpointRulerAction;
	private IEditorPart m_activeEditor;
	
	public ManageBreakpointRulerActionDelegate() {

	}

	
	public IAction createAction(ITextEditor editor, IVerticalRulerInfo rulerInfo)
	{
		m_toggleBreakpointRulerAction = new ToggleBreakpointRulerAction(editor, rulerInfo);
		return m_toggleBreakpointRulerAction;	
	}

	@Override
	public void setActiveEditor(IAction callerAction,IEditorPart targetEditor)
	{
		if( targetEditor != null )
		{
			// A null editor is ignored, so the current action survives. The old action is disposed
			// only when an earlier editor existed.
			if( m_activeEditor != null && m_toggleBreakpointRulerAction != null)
			{
				m_toggleBreakpointRulerAction.dispose();
				m_toggleBreakpointRulerAction = null;
			}
			
			m_activeEditor = targetEditor;
			super.setActiveEditor(callerAction, targetEditor);
		}
	}

	
	/**
	 * Left empty so that double clicks on the ruler trigger nothing from this delegate.
	 */
	public void mouseDoubleClick(MouseEvent e) {
		//ignores
	}

}
