package com.branerix.fourglstudio.ui;

import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Support for shortKey event.
 * Registers a handler for the command of the given key type, replacing
 * any previously registered handler for that command, and forwards the
 * command to fireDoIt.
 * */
public abstract class ShortKey
{					
	/**
	* Constructor
	* */
	public ShortKey ( int keyType )
	{
		/*
		**	create action
		**	this action calls fireDoIt to fire the action
		*/
		
		Action shortKeyAction = new Action()
		{
			// Runs when the command executes and passes the constructor's key type to the
			// subclass.
			public void run()
			{
				fireDoIt(keyType);
			}
		};	// action	
		
		/*
		**	create the handle
		*/
		IHandlerService handlerService = FourglstudioUiPlugin.getDefault().getWorkbench().getAdapter(IHandlerService.class);
		// Wraps the action so the handler service can run it for a command.
		IHandler handler	= new ActionHandler(shortKeyAction);
		/*
		**	register the handler with the command
		*/		
		switch(keyType)
		{
		case KeyType.typeCopy:	
		{
			// Deactivating the stored activation first leaves one ShortKey handler per command, so
			// the newest instance wins.
			if(null != handlerService && null != FourglstudioUiPlugin.getHandlerActivationCopy()) {
				handlerService.deactivateHandler(FourglstudioUiPlugin.getHandlerActivationCopy());
			}
			
			// Stored statically so that the next ShortKey of this type can remove it.
			FourglstudioUiPlugin.setHandlerActivationCopy(handlerService.activateHandler("com.branerix.fourglstudio.ui.copy", handler));
		}
			break;
		case KeyType.typePaste:
		{
			if(null != handlerService && null != FourglstudioUiPlugin.getHandlerActivationPaste()) {
				handlerService.deactivateHandler(FourglstudioUiPlugin.getHandlerActivationPaste());
			}
			
			FourglstudioUiPlugin.setHandlerActivationPaste(handlerService.activateHandler("com.branerix.fourglstudio.ui.paste", handler));
		}
			break;
		case KeyType.typePasteChildren:
		{
			if(null != handlerService && null != FourglstudioUiPlugin.getHandlerActivationPasteChildren()) {
				handlerService.deactivateHandler(FourglstudioUiPlugin.getHandlerActivationPasteChildren());
			}
			
			FourglstudioUiPlugin.setHandlerActivationPasteChildren(handlerService.activateHandler("com.branerix.fourglstudio.ui.pastechildren", handler));
		}
			break;
		// Unknown key types build the action but register no handler, so fireDoIt is never called
		// for them.
		default:
			break;
		}	// switch(keyType)
		
	}	// constructor
	
	/**
	* Called when the command for the given key type is executed.
	* */
	public abstract void fireDoIt(int keyType);
	
} // class ShortKey
