package com.branerix.fourglstudio.ui;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglcm.ui.UIFileModificationValidator;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.resource.TDEResource;
import com.branerix.fourglstudio.ui.debug.UIDebugStatusHandler;
import com.branerix.fourglstudio.ui.debug.model.ImageDescriptorRegistry;
import com.branerix.fourglstudio.ui.dialogs.ExceptionDetailsDialog;
import com.branerix.fourglstudio.ui.views.TaskExplorer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plugin class for the Fourglstudio UI plugin.
 */
public class FourglstudioUiPlugin extends AbstractUIPlugin implements IStartup, IFourglstudioUiConstants {

	// the shared instance
	private static FourglstudioUiPlugin plugin;

	// resource bundle.
	private ResourceBundle resourceBundle;
	
	// image registry; holds images for the plugin
	private ImageDescriptorRegistry imageDescriptorRegistry;
	
	// handler activation for short key
	private static IHandlerActivation m_HandlerActivationUp;
	/**
	 * ShortKey reads and replaces the copy, paste and paste-children activations through the
	 * static accessors below. Because they are static, each activation outlives the ShortKey
	 * instance that registered it.
	 */
	private static IHandlerActivation m_HandlerActivationDown;
	private static IHandlerActivation m_handlerActivationFirst;
	private static IHandlerActivation m_handlerActivationLast;
	private static IHandlerActivation m_handlerActivationDelete;
	private static IHandlerActivation m_handlerActivationCopy;
	private static IHandlerActivation m_handlerActivationPaste;
	private static IHandlerActivation m_handlerActivationPasteChildren;
	
	// static Images
	private static Image IMAGE_LIBRARY = null;
	/**
	 * These stay null until start() creates them, so getComponentImage returns null before the
	 * plugin is activated.
	 */
	private static Image IMAGE_SESSION = null;
	private static Image IMAGE_LABEL = null;
	private static Image IMAGE_DOMAIN = null;
	private static Image IMAGE_MESSAGE = null;
	private static Image IMAGE_QUESTION = null;
	private static Image IMAGE_FUNCTION = null;
	private static Image IMAGE_MENU = null;
	private static Image IMAGE_REPORT = null;
	private static Image IMAGE_TABLE = null;
	private static Image IMAGE_ADDITIONAL = null;
	/**
	 * These are public and only assigned in start(), so readers see null before activation.
	 */
	public static Image IMAGE_CHECK_IN=null;
	public static Image IMAGE_SEARCH_COMP=null;
	public static Image IMAGE_VSC_VIEW=null;
	public static Image IMAGE_RECOVER_WS=null;
	public static Image IMAGE_CLEAN_WS=null;
	public static Image IMAGE_COMP_LAUNCH=null;
	
	
	/**
	 * Maps each component file type to the image loaded in start(). Any other type returns null,
	 * and so does every type before start() has run.
	 */
	public Image getComponentImage(FourglStudioFileExtensions.ComponentFileType compType){
		switch (compType) {
		case Library: return IMAGE_LIBRARY;
		case Additional: return IMAGE_ADDITIONAL;
		case Session: return IMAGE_SESSION;
		case Report: return IMAGE_REPORT;
		case Function: return IMAGE_FUNCTION;
		case Menu: return IMAGE_MENU;
		case Table: return IMAGE_TABLE;
		case Domain: return IMAGE_DOMAIN;
		case Message: return IMAGE_MESSAGE;
		case Question: return IMAGE_QUESTION;
		case Label: return IMAGE_LABEL;
		default: return null;
		}
	}
	
	/**
	 * The constructor.
	 */
	public FourglstudioUiPlugin() {
		// The shared instance is published in the constructor. Static helpers such as
		// getImageDescriptor and log dereference it and throw NullPointerException if called
		// before the instance exists.
		plugin = this;
		try {
			// A missing bundle is not fatal: resourceBundle stays null, and getResourceString then
			// returns every key unchanged.
			resourceBundle = ResourceBundle.getBundle("com.branerix.fourglstudio.ui.UiPluginResources");
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		// This must run first, so the base class has set up its bundle before getImageDescriptor
		// builds icon URLs from it.
		super.start(context);

		// Installs UI implementations of the file modification validator and the debug status
		// handler into the core plugin, which then calls back through them.
		FourglstudioCorePlugin.getDefault().setFileModificationValidator(new UIFileModificationValidator());
		FourglstudioCorePlugin.getDefault().setDebugStatusHandler(new UIDebugStatusHandler());
		// Each name resolves to icons/<name> in this bundle. createImage allocates an SWT image
		// that lives until it is disposed.
		IMAGE_LIBRARY = getImageDescriptor("library.gif").createImage();
		IMAGE_SESSION = getImageDescriptor("controller.gif").createImage();
		IMAGE_LABEL = getImageDescriptor("label.gif").createImage();
		IMAGE_DOMAIN = getImageDescriptor("domain.gif").createImage();
		IMAGE_MESSAGE = getImageDescriptor("message.gif").createImage();
		IMAGE_QUESTION = getImageDescriptor("question.gif").createImage();
		IMAGE_FUNCTION = getImageDescriptor("inc.gif").createImage();
		IMAGE_MENU = getImageDescriptor("menu.gif").createImage();
		IMAGE_REPORT = getImageDescriptor("rpt.gif").createImage();
		IMAGE_TABLE = getImageDescriptor("table.gif").createImage();
		IMAGE_ADDITIONAL = getImageDescriptor("additional.gif").createImage();
		IMAGE_CHECK_IN = getImageDescriptor("cm_checkin.gif").createImage();
		IMAGE_SEARCH_COMP = getImageDescriptor("searchcomp.gif").createImage();
		IMAGE_VSC_VIEW = getImageDescriptor("taskview.gif").createImage();
		IMAGE_RECOVER_WS = getImageDescriptor("recover_ws.gif").createImage();
		IMAGE_CLEAN_WS = getImageDescriptor("clear_ws.gif").createImage();
		IMAGE_COMP_LAUNCH = getImageDescriptor("ssacomp.gif").createImage();

	}

	/**
	 * This method is called when the plug-in is stopped.
	 */
	public void stop(BundleContext context) throws Exception {
		// The finally block makes super.stop run even if disposing the registry or stopping the
		// listener throws.
		try {
			Image[] images = { IMAGE_LIBRARY, IMAGE_SESSION, IMAGE_LABEL, IMAGE_DOMAIN, IMAGE_MESSAGE, IMAGE_QUESTION,
					IMAGE_FUNCTION, IMAGE_MENU, IMAGE_REPORT, IMAGE_TABLE, IMAGE_ADDITIONAL, IMAGE_CHECK_IN,
					IMAGE_SEARCH_COMP, IMAGE_VSC_VIEW, IMAGE_RECOVER_WS, IMAGE_CLEAN_WS, IMAGE_COMP_LAUNCH };
			for (Image image : images) {
				if (image != null && !image.isDisposed())
					image.dispose();
			}
			if (imageDescriptorRegistry != null) {
				// The registry exists only if getImage or getImageDescriptorRegistry was called at
				// least once.
				imageDescriptorRegistry.dispose();
			}
			FourglstudioCorePlugin.getDefault().stopDebugEventsListener();
		} finally {
			super.stop(context);
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static FourglstudioUiPlugin getDefault() {
		return plugin;
	}

	/**
	 * Opens an error Message Dialog with the given status to display in the
	 * details area.
	 * 
	 * @param aWindowTitle
	 * @param aMessage
	 * @param aStatus
	 */
	public static void viewErrorMessageDialog(String aWindowTitle, String aMessage, IStatus aStatus) {
		// A new top-level Shell is the parent, so no workbench window has to be active. Creating
		// it requires the UI thread.
		Shell parentShell = new Shell();
		try {
			ExceptionDetailsDialog messageDialog = new ExceptionDetailsDialog(parentShell, aWindowTitle, null, aMessage,
					aStatus);

			messageDialog.open();
		} finally {
			parentShell.dispose();
		}
	}

	/**
	 * Log a Connection failure to the error log and, if requested, open an
	 * error dialog to display the status of the CoreException.
	 * 
	 * @param e
	 *            the CoreException
	 */
	public static void LogConnectionFailure(CoreException e, boolean view) {
		// The dialog opens before logging, and the status is logged whether or not view is set.
		if (view)
			viewErrorMessageDialog("Error", "Connection failure", e.getStatus());
		log(e.getStatus());
	}

	/**
	 * Retrieves a string from the plug-in bundle as a resource. The string is
	 * retrieved using the specified key. If no string can be found in the
	 * resource bundle, the key is returned.
	 * 
	 */
	public static String getResourceString(String key) {
		// Falls back to the key itself when the bundle failed to load or the key is absent.
		ResourceBundle bundle = FourglstudioUiPlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns an image descriptor for the image file with the given name in
	 * the plug-in's icons folder
	 * 
	 * @param name
	 *            the file name
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String name) {
		// Example: "table.gif" resolves to the bundle root entry plus "icons/table.gif".
		String iconPath = "icons/";
		try {
			URL installURL = plugin.getBundle().getEntry("/");
			URL url = new URL(installURL, iconPath + name);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			// should not happen
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	/**
	 * Returns the plugin's resource bundle.
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Logs the given status to the platform log.
	 * 
	 * @param status
	 */
	public static void log(IStatus status) {
		plugin.getLog().log(status);
	}

	/**
	 * Convenience method to get an image from the registry.
	 * 
	 * @param name -
	 *            the name of the image to retrieve
	 * @return the image
	 */
	public static Image getImage(String name) {
		// The shared registry is disposed in stop(), so images returned here belong to it.
		return getImageDescriptorRegistry().get(getImageDescriptor(name));
	}

	/**
	 * Returns the standard display to be used. The method first checks, if the
	 * thread calling this method has an associated disaply. If so, this display
	 * is returned. Otherwise the method returns the default display.
	 */
	public static Display getStandardDisplay() {
		Display display;
		// getCurrent is null off the UI thread; the default display is used then.
		display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		return display;
	}

	/**
	 * Answers an error status initialized with the receiver's unique
	 * identifier, and the message & exception denoted by the argument.
	 */
	public static IStatus newErrorStatus(String message, Throwable exception) {
		// Example: newErrorStatus("x", e) gives an ERROR status with id com.branerix.fourglstudio.ui,
		// code 120, message "x" and exception e.
		return new Status(IStatus.ERROR, getUniqueIdentifier(), INTERNAL_ERROR, message, exception);
	}

	/**
	 * Answers a string identifying the Eclipse plug-in associated with the
	 * receiver.
	 */
	public static String getUniqueIdentifier() {
		return PLUGIN_ID;
	}

	/**
	 * Creates a default error status based on the argument and logs it in the
	 * platform log.
	 */
	public static void log(Throwable t) {
		log(newErrorStatus("Error logged from ERP LN Studio UI: ", t));
	}

	/**
	 * Force activation of the plugin class. Has an effect only when called from
	 * IStartup#earlyStartup
	 */
	public void earlyStartup() {
		// Runs after the workbench has started and starts the core plugin's debug events listener;
		// stop() stops it again.
		activateDebugEventsListener();
	}

	/**
	 * Starts the debug events listener of the core plugin.
	 */
	private void activateDebugEventsListener() {
		FourglstudioCorePlugin.getDefault().startDebugEventsListener();
	}

	/**
	 * Gets the path of the Additional File attachment from the plugin
	 * preferences, and returns the path with the filename added to the end.
	 * 
	 * @param fileName
	 * @return the path including the file name
	 */
	public static String getAdditionalFileAttachmentPath(String fileName) {
		// This default is used when the preference is unset, blank, or cannot be read.
		String l_filePath = "C:/temp/";
		try {
			IPreferenceStore store = FourglstudioUiPlugin.getDefault().getPreferenceStore();
			if (store.contains("AdditionalFileAttachmentPath")) {
				String filePath = store.getString("AdditionalFileAttachmentPath");
				// A set value gets a backslash appended: preference "out" with "a.txt" gives
				// "out\a.txt". An unset preference gives "C:/temp/a.txt".
				if (null != filePath && !filePath.trim().equalsIgnoreCase(""))
					l_filePath = filePath + "\\";
			}
		} catch (Exception e) {
			// The failure is logged through the proxy plugin, and the default path is still
			// returned.
			FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", Status.OK,
					"Unable to define Additional File Attachment path for " + fileName, e));
		}
		return (l_filePath + fileName);
	}

	/**
	 * Initializes a preference store with default preference values for this
	 * plug-in.
	 * 
	 * @param store
	 *            the preference store to fill
	 */
	protected void initializeDefaultPreferences(IPreferenceStore store) {
		// Defaults apply only where no value is stored. Unknown variables are hidden by default,
		// while local and global ones are shown.
		store.setDefault("encoding", "UTF-8");
		store.setDefault(PREF_SHOW_LOCAL_VARIABLES, true);
		store.setDefault(PREF_SHOW_GLOBAL_VARIABLES, true);
		store.setDefault(PREF_SHOW_UNKNOWN_VARIABLES, false);
		store.setDefault("ConfigurationCount", 0);
	}

	public static ImageDescriptorRegistry getImageDescriptorRegistry() {
		return getDefault().internalGetImageDescriptorRegistry();
	}

	/**
	 * Synchronized so that concurrent first calls create a single registry.
	 */
	private synchronized ImageDescriptorRegistry internalGetImageDescriptorRegistry() {
		if (imageDescriptorRegistry == null) {
			imageDescriptorRegistry = new ImageDescriptorRegistry();
		}
		return imageDescriptorRegistry;
	}

	/**
	 * Checks if the given String is null or empty
	 * 
	 * @param text
	 * @return true if the String is null or empty
	 */
	public static boolean isEmpty(String text) {
		// Strings containing only whitespace count as empty.
		return text == null || text.trim().length() == 0;
	}

	/**
	 * @param sComponentCode
	 * @param componentType
	 * @param projectContext
	 *            the project in which the component file is looked up or to
	 *            which it is copied from CM.
	 * @param useShowEditorProperty
	 *            whether to ask the user (or use the stored preference)
	 *            before opening the editor
	 * @return the opened editor, or null
	 */

	public IEditorPart openComponentEditor(String sComponentCode,String componentType,IProject projectContext, boolean useShowEditorProperty) {

		// Resolves the component's file in projectContext and copies it from CM first if it is
		// absent, then opens it. Every failure is shown in a dialog and returns null.
		ICMComponent CMComponent = CMFactory.createCMComponent(projectContext);
		IFile fNewComponentFile = null;
		TDEResource ComponentResource =null;

		// Determine the workspace file for the component
		try{
			// A component type that TDEResource cannot map raises CoreException, which is reported
			// as an unsupported type.
			ComponentResource=new TDEResource(projectContext,sComponentCode ,componentType, false);
			IPath path=ComponentResource.filePath();
			fNewComponentFile=projectContext.getFile(path);
		}
		catch(CoreException ex){
			// Display error to the user in a message box
			IWorkbench workbench = PlatformUI.getWorkbench();
			// getActiveWorkbenchWindow returns null when no window is active or when called off
			// the UI thread.
			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
			MessageDialog.openError(window.getShell(),"Error opening component editor", "Cannot open an editor for components of type \"" + componentType + "\"");
			return null;
		}
		// Check if component already exists in workspace for this project. If
		// not, copy it from CM
		if (!fNewComponentFile.exists()) {
			try {
				// The file returned by CM replaces the computed one, so the editor opens whatever
				// CM placed in the workspace.
				fNewComponentFile = CMComponent.copyToWorkspace(sComponentCode, componentType);
			} catch (Exception e) {
				// Display error to the user in a message box
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
				MessageDialog.openError(window.getShell(), "Error opening component editor", "Cannot open editor for "
						+ componentType + " '" + sComponentCode
						+ "'.\nComponent could not be retrieved from CM\n" + e.getMessage());
				return null;
			}
		}
		return openComponentEditorForFile(fNewComponentFile, useShowEditorProperty);
	}
	
	/**
	 * Selects the specified resource in the activity explorer if it is visible 
	 */
	public void selectResourceInActivityExplorer(IResource resource){
		// Selects only if the explorer already exists; it is never opened here.
		TaskExplorer te = TaskExplorer.getTaskExplorerIfExist();
		if(te != null)
			te.doSelectResource(resource);
	}

	/**
	 * @param ComponentFile
	 * @param useShowEditorProperty
	 * @return the opened editor, or null
	 */
	public IEditorPart openComponentEditorForFile(IFile ComponentFile, boolean useShowEditorProperty) {
		// check if the editor has to opened in this session.
		// this is helpful to allow the user to have the option to skip opening
		// the new editor.
		boolean bShow = true;
		if (useShowEditorProperty) {
			// promptUser may answer from the stored preference without showing a dialog.
			bShow = promptUser();
		}
		if (bShow) {
			try {
				// Passing true activates the editor. IDE.openEditor reuses an editor already open
				// on the file.
				return IDE.openEditor(getWorkbench().getActiveWorkbenchWindow().getActivePage(), ComponentFile, true);
			} catch (PartInitException e) {
				// Display error to the user in a message box
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
				MessageDialog.openError(window.getShell(), "Open Component Editor", "An error occured while opening editor\n for Component '"
						+ ComponentFile.getName() + "'.\n" + e.getMessage());
			}

		}
		return null;
	}

	private boolean promptUser() {
		Shell activeShell = DebugUIPlugin.getShell();
		String title = "New software component";
		String message = "Open editor for the new software component?";
		// Use the stored preference of the user, if any
		IPreferenceStore store = getPreferenceStore();
		// The toggle below stores the user's choice under this same key. NEVER or ALWAYS skips the
		// dialog, and any other value asks.
		String pref = store.getString("com.branerix.fourglstudio.uiauto_open_new_file");
		if (pref != null) {
			if (pref.equals(MessageDialogWithToggle.NEVER)) {
				return false;
			} else if (pref.equals(MessageDialogWithToggle.ALWAYS)) {
				return true;
			}
		}

		// When the toggle is checked, the dialog saves the answer under that key for later calls.
		MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(activeShell, title, message, null, false, store,
				"com.branerix.fourglstudio.uiauto_open_new_file");
		int buttonId = dialog.getReturnCode();
		// Any answer other than Yes, including closing the dialog, counts as No.
		if (buttonId == IDialogConstants.YES_ID) {
			return true;
		} else
			return false;
	}

	public static IHandlerActivation getHandlerActivationDown() {
		return m_HandlerActivationDown;
	}

	public static void setHandlerActivationDown(IHandlerActivation a_handlerActivationDown) {
		m_HandlerActivationDown = a_handlerActivationDown;
	}

	public static IHandlerActivation getHandlerActivationUp() {
		return m_HandlerActivationUp;
	}

	public static void setHandlerActivationUp(IHandlerActivation a_handlerActivationUp) {
		m_HandlerActivationUp = a_handlerActivationUp;
	}

	public static IHandlerActivation getHandlerActivationFirst() {
		return m_handlerActivationFirst;
	}

	public static void setHandlerActivationFirst(IHandlerActivation a_activationFirst) {
		m_handlerActivationFirst = a_activationFirst;
	}

	public static IHandlerActivation getHandlerActivationLast() {
		return m_handlerActivationLast;
	}

	public static void setHandlerActivationLast(IHandlerActivation a_activationLast) {
		m_handlerActivationLast = a_activationLast;
	}

	public static IHandlerActivation getHandlerActivationDelete() {
		return m_handlerActivationDelete;
	}

	public static void setHandlerActivationDelete(IHandlerActivation a_activationDelete) {
		m_handlerActivationDelete = a_activationDelete;
	}

	public static IHandlerActivation getHandlerActivationPaste() {
		return m_handlerActivationPaste;
	}

	public static void setHandlerActivationPaste(IHandlerActivation a_activationPaste) {
		m_handlerActivationPaste = a_activationPaste;
	}

	/**
	 * ShortKey deactivates the activation stored here before registering a new one, so each
	 * command keeps only the newest handler.
	 */
	public static IHandlerActivation getHandlerActivationCopy() {
		return m_handlerActivationCopy;
	}

	public static void setHandlerActivationCopy(IHandlerActivation a_activationCopy) {
		m_handlerActivationCopy = a_activationCopy;
	}

	public static IHandlerActivation getHandlerActivationPasteChildren() {
		return m_handlerActivationPasteChildren;
	}

	public static void setHandlerActivationPasteChildren(IHandlerActivation a_activationPasteChildren) {
		m_handlerActivationPasteChildren = a_activationPasteChildren;
	}

}
