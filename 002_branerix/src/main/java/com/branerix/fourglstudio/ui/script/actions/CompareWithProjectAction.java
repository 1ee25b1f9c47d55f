/*
 * Compares the local script with the project's copy, and works like the activity comparison in
 * shape. setActionEnablement enables the action only outside a ReportDebugEditor and only when the
 * editor reports changes, and it sets mCurrentFile. run uses mCurrentFile only as a non-null
 * guard: it reads the file again from the provider for both the runtime and the getProjectSource
 * call. The returned document goes to compareDocument, and errors go to a dialog.
 */
package com.branerix.fourglstudio.ui.script.actions;

import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.script.ReportDebugEditor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.w3c.dom.Document;

public class CompareWithProjectAction extends AbstractCompareAction implements IEditorActionDelegate {

	private static final String RIGHT_LABEL = "Project: ";
	private static final String LEFT_LABEL = "Local: ";
	
   public CompareWithProjectAction() {
      super();
   }

   
   public void run(IAction action) {	      
	   try{						   
		   if(supportsCompareScript()){
			   if(mCurrentFile!=null){
				   IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(getProvider().getFile());								
				   Document document = bseRuntime.executeGetProjectSource(getProvider().getFile());
				   compareDocument(document);   
			   }
		   }		   
	   }catch(Exception e){			   			   
		   IStatus ErrorStatus = new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", IStatus.ERROR, e.getMessage(), e);							
		   FourglstudioUiPlugin.viewErrorMessageDialog("Error", "Unable to compare Script with project", ErrorStatus);
	   }         
	   
   }

   protected String getRightLabel() {
      return RIGHT_LABEL;
   }

   protected String getLeftLabel() {
      return LEFT_LABEL;
   }

   protected void setActionEnablement(IAction action) { 	   
	   if(mTextEditor!=null){
		   if(mTextEditor instanceof ReportDebugEditor)
		   {
			   action.setEnabled(false);   
		   }else{
			   // Unchanged scripts have nothing to compare, so the action stays disabled, and
			   // mCurrentFile keeps whatever value it had before.
			   if(!mTextEditor.isChanged()){
				   action.setEnabled(false);
			   }else{	   				
				   action.setEnabled(true);
				   mCurrentFile=getProvider().getFile();      
			   }
		   }
	   }	   	   
   }   
}
