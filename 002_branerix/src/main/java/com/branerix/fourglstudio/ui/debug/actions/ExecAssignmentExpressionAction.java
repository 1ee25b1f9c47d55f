/*
 * Lets the user type an assignment while debugging and runs it in the current stack frame.
 * selectionChanged checks each text selection with the runtime and keeps the trimmed text only if
 * it resolves to a variable that has a value. run then prefills the dialog with that name followed
 * by ":=". On OK, createWatchExpression can register a watch on the assigned name, then sends the
 * whole expression to the runtime for the selected frame and refreshes that frame's variables.
 */
package com.branerix.fourglstudio.ui.debug.actions;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.debug.FourglWatchExpressionResult;
import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglStackFrame;
import com.branerix.fourglstudio.proxy.debug.response.GetVariableValueResponse;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.debug.properties.ExecAssignmentDialog;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

/**
 * Perform an execute assignment at run time
 */
public class ExecAssignmentExpressionAction extends ScriptEditorAction implements IViewActionDelegate {

	/**
	 * Stays null unless the latest selection named a variable for which the runtime reported a
	 * value.
	 */
	private String variableName = null;
	
	
	/**
	 * Opens the assignment expression dialog box and executes the entered assignment
	 */
	public void run(IAction action) 
	{
		ExecAssignmentDialog execAssignmentDialog = new ExecAssignmentDialog( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
	
		// prefill the dialog with the selected variable name
		if (variableName != null) {
	    	execAssignmentDialog.setExpressionText(variableName + ":=");
		}
						
		if (execAssignmentDialog.open() == Window.OK) {
			createWatchExpression(execAssignmentDialog.getExpressionText(), execAssignmentDialog.addWatchExpression());
		}
	}
	

	private void createWatchExpression(String assignmentExpression, boolean addWatchExpression)
	{
		IAdaptable object = DebugUITools.getDebugContext();
		IFourglStackFrame context = null;
		if (object instanceof IFourglStackFrame) {
			context = (IFourglStackFrame) object;
		}
		
		
		if ( addWatchExpression )
		{
	    		String strWatchExpr = "";
	    		// need to extract first part bit everything up to :=
	    		int position = assignmentExpression.indexOf(":");
	    		if (position > 0) {
					
	    			strWatchExpr = assignmentExpression.substring(0, position);
	    			
				} else {
	    			strWatchExpr = assignmentExpression;
				}
	    		
	    		// The watch is added even when no Fourgl frame is selected, in which case its
	    		// context is null.
	    		IWatchExpression watchExpression = DebugPlugin.getDefault().getExpressionManager().newWatchExpression(strWatchExpr);
				DebugPlugin.getDefault().getExpressionManager().addExpression(watchExpression);
	    		watchExpression.setExpressionContext(context);
		}
		
		FourglWatchExpressionResult result = null;
		// The assignment is sent only when the debug context is a Fourgl stack frame; otherwise
		// nothing is executed.
		if (context != null) {
		    
		    IFourglStackFrame sf = context;
		    IFourglDebugTarget dt = (IFourglDebugTarget) sf.getDebugTarget();
		    try {
				ResponseMessage response = dt.getDebugRuntime().watchExpression(sf.getObjectName(), sf.getFunctionName(), assignmentExpression);
				result = new FourglWatchExpressionResult(sf, assignmentExpression, response );
				
				// this makes sure any updated variables will be updated
				sf.refreshVariables();
				sf.contentChanged();
			} catch (CoreException e) {
				FourglstudioUiPlugin.LogConnectionFailure(e, true);
				
			}
	    }
	}

	
	
	@Override
	public void selectionChanged(IAction a_action, ISelection a_selection)
	{
		
		super.selectionChanged(a_action, a_selection);
		
		// Cleared first so that a selection failing any check below leaves no stale name from an
		// earlier selection to prefill the dialog.
		variableName = null;
		
		if( a_selection instanceof ITextSelection )
		{
			/*
			 * Does text selection contain a valid variable name?
			 */
			if( ((ITextSelection) a_selection).getLength() > 0 )
			{
				String text = ((ITextSelection) a_selection).getText();
				if(text != null)
				{
					IAdaptable context = DebugUITools.getDebugContext();
					if(context instanceof IFourglStackFrame)
					{
						IFourglStackFrame frame = (IFourglStackFrame) context;
						IDebugTarget target = frame.getDebugTarget();
						if(target instanceof IFourglDebugTarget)
						{
							try
							{
								// The query uses the frame's object and function names. A fault or
								// an empty value leaves variableName null, and a connection
								// failure is logged.
								ResponseMessage response = ((IFourglDebugTarget) target).getDebugRuntime().getVariableValue(frame.getObjectName(), frame.getFunctionName(), text.trim());
								
								if( !response.hasFault() )
								{
								  GetVariableValueResponse valueResponse = new GetVariableValueResponse(response);
								  if(valueResponse.hasValue())
								  {
									variableName = text.trim();
								  }
								}
							}
							catch (CoreException e) 
							{
								FourglstudioUiPlugin.LogConnectionFailure(e, true);
							}
						}
					}
				}
				
			}
		}
	
	}


	/**
	 * Left empty; the action keeps no reference to the view.
	 */
	public void init(IViewPart a_view) {
		
	}
}
