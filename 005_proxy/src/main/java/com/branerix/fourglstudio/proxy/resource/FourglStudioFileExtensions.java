package com.branerix.fourglstudio.proxy.resource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;

/**
 * The workspace file types of components. Every component has a component (properties) file,
 * named after the component with the extension of its type, in the folder
 * package/type[/module] of the project; a component with a script has its script file, with the
 * extension of its script type, beside it.
 */
public class FourglStudioFileExtensions {

	/**
	 * Component types: item type (as used in requests and folder names), display name, file
	 * extension and the name of the model class (business object) of the component.
	 */
	public enum ComponentFileType {
		Library("library", "Library", "lib", "DR_Module"),
		Additional("addFile", "Additional File", "add", "DR_AdditionalFile"),
		Session("session", "Session", "ses", "DR_Controller"),
		Report("report", "Report", "rpt", "DR_Report"),
		Function("function", "Function", "fun", "DR_Module"),
		Menu("menu", "Menu", "mnu", "DR_Menu"),
		Table("table", "Table", "tbl", "DR_Table"),
		Domain("domain", "Domain", "dom", "DR_Domain"),
		Message("message", "Message", "msg", "DR_Message"),
		Question("question", "Question", "qst", "DR_Question"),
		Label("label", "Label", "lbl", "DR_Label");

		private final String itemType;
		private final String itemName;
		private final String itemExtension;
		private final String itemBdeName;

		private ComponentFileType(String itemType, String itemName, String itemExtension, String itemBdeName) {
			this.itemType = itemType;
			this.itemName = itemName;
			this.itemExtension = itemExtension;
			this.itemBdeName = itemBdeName;
		}

		public String getItemType() {
			return itemType;
		}

		public String getItemName() {
			return itemName;
		}

		public String getItemExtension() {
			return itemExtension;
		}

		public String getItemBdeName() {
			return itemBdeName;
		}

		/**
		 * Returns the type of a component file, or null when the file is no component file.
		 */
		public static ComponentFileType getType(IFile file) {
			if (file == null) {
				return null;
			}
			return getComponentTypeFromExtension(file.getFileExtension());
		}

		public static boolean isSupportedFile(IFile file) {
			return getType(file) != null;
		}

		/**
		 * Returns the component type with the given item type (ignoring case), or null.
		 */
		public static ComponentFileType getComponentTypeFromType(String type) {
			for (ComponentFileType cft : values()) {
				if (cft.getItemType().equalsIgnoreCase(type)) {
					return cft;
				}
			}
			return null;
		}

		/**
		 * Returns the component type whose component files have the given extension, or null.
		 */
		public static ComponentFileType getComponentTypeFromExtension(String extension) {
			for (ComponentFileType cft : values()) {
				if (cft.getItemExtension().equalsIgnoreCase(extension)) {
					return cft;
				}
			}
			return null;
		}

		/**
		 * Returns the component file extension of an item type, or null when the text is no item
		 * type (folder names are passed here too).
		 */
		public static String getExtensionFromType(String type) {
			ComponentFileType cft = getComponentTypeFromType(type);
			return cft == null ? null : cft.getItemExtension();
		}
	}

	/**
	 * Script file types, each with the component type it belongs to.
	 */
	public enum ScriptFileType {
		ReportScript("rptdsrc", ComponentFileType.Report),
		ReportDebugScript("rptddbg", ComponentFileType.Report),
		SessionScript("sessrc", ComponentFileType.Session),
		FunctionScript("funsrc", ComponentFileType.Function),
		LibraryScript("libsrc", ComponentFileType.Library),
		TableScript("tblsrc", ComponentFileType.Table);

		private final String extension;
		// package visible: TDEResource looks up the script of a component type
		final ComponentFileType componentType;

		private ScriptFileType(String extension, ComponentFileType componentType) {
			this.extension = extension;
			this.componentType = componentType;
		}

		public String getExtension() {
			return extension;
		}

		/**
		 * Returns the script type with the given extension, or null.
		 */
		public static ScriptFileType getScriptFileTypeFromExtension(String extension) {
			for (ScriptFileType sft : values()) {
				if (sft.getExtension().equalsIgnoreCase(extension)) {
					return sft;
				}
			}
			return null;
		}

		public static boolean isSupportedFile(IFile file) {
			return file != null && getScriptFileTypeFromExtension(file.getFileExtension()) != null;
		}
	}

	/**
	 * Returns the component file of a script file: the file with the same name and the component
	 * extension in the same folder (it need not exist). Any other file is returned as it is, so a
	 * component file gives itself.
	 */
	public static IFile getPropertiesFile(IFile file) {
		if (!ScriptFileType.isSupportedFile(file)) {
			return file;
		}
		ScriptFileType sft = ScriptFileType.getScriptFileTypeFromExtension(file.getFileExtension());
		String name = file.getName();
		name = name.substring(0, name.length() - file.getFileExtension().length()) + sft.componentType.getItemExtension();
		return file.getParent().getFile(new Path(name));
	}
}
