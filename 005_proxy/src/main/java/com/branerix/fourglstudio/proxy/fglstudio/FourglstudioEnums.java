package com.branerix.fourglstudio.proxy.fglstudio;

/**
 * The enumerations of the 4GL component model. A component file stores the item index of a value;
 * editors show the item name. The combo boxes of the editors list the items of an enumeration in
 * declaration order, and some editors map a combo selection index back with values()[index], so
 * the order of the items must not change.
 */
public class FourglstudioEnums {

	/**
	 * The enumerations that fill a combo box of an editor page. Dummy is a combo that the page
	 * fills itself.
	 */
	public enum ComboBoxType {
		DataType, Alignment, Conversion, RoundingMethod, FormCommandActivation, FormCommandType,
		FormCommandShortcut, AuthorizationGroup, FormCommandAvailability, FormCommandExecute,
		FormCommandStartMode, KindOfSession, FormCommandCategory, Dummy
	}

	/** Native data types of a domain (datatype.nativeDatatype holds the index). */
	public enum DataType {
		Byte("1", "Byte"),
		Integer("2", "Integer"),
		Long("3", "Long"),
		Float("4", "Float"),
		String("5", "String"),
		Double("6", "Double"),
		Enumerated("7", "Enumerated"),
		Set("8", "Set"),
		Date("9", "Date"),
		Text("10", "Text"),
		MultiByte("11", "Multibyte String"),
		UTC("12", "UTC Date/Time");

		private final java.lang.String itemIndex;
		private final java.lang.String itemName;

		private DataType(java.lang.String itemIndex, java.lang.String itemName) {
			this.itemIndex = itemIndex;
			this.itemName = itemName;
		}

		public java.lang.String getItemIndex() {
			return itemIndex;
		}

		public java.lang.String getItemName() {
			return itemName;
		}
	}

	/** Alignment of a domain. */
	public enum Alignment {
		Left("1", "Left"),
		Right("2", "Right"),
		Center("3", "Center");

		private final String itemIndex;
		private final String itemName;

		private Alignment(String itemIndex, String itemName) {
			this.itemIndex = itemIndex;
			this.itemName = itemName;
		}

		public String getItemIndex() {
			return itemIndex;
		}

		public String getItemName() {
			return itemName;
		}
	}

	/** Case conversion of a string domain. */
	public enum Conversion {
		None("1", "None"),
		Upper("2", "Upper Case"),
		Lower("3", "Lower Case");

		private final String itemIndex;
		private final String itemName;

		private Conversion(String itemIndex, String itemName) {
			this.itemIndex = itemIndex;
			this.itemName = itemName;
		}

		public String getItemIndex() {
			return itemIndex;
		}

		public String getItemName() {
			return itemName;
		}
	}

	/** Rounding method of a floating point domain. */
	public enum RoundingMethod {
		Round("1", "Round"),
		Truncate("2", "Truncate"),
		RoundUp("3", "Round Up");

		private final String itemIndex;
		private final String itemName;

		private RoundingMethod(String itemIndex, String itemName) {
			this.itemIndex = itemIndex;
			this.itemName = itemName;
		}

		public String getItemIndex() {
			return itemIndex;
		}

		public String getItemName() {
			return itemName;
		}
	}

	/** What a form command starts. */
	public enum FormCommandActivation {
		Function("1", "Function"),
		Session("2", "Session"),
		Menu("3", "Menu"),
		Method("4", "Method");

		private final String itemIndex;
		private final String itemName;

		private FormCommandActivation(String itemIndex, String itemName) {
			this.itemIndex = itemIndex;
			this.itemName = itemName;
		}

		public String getItemIndex() {
			return itemIndex;
		}

		public String getItemName() {
			return itemName;
		}
	}

	/** Where a form command applies. */
	public enum FormCommandType {
		Standard("1", "Standard"),
		Form("2", "Form"),
		Group("3", "Group"),
		Field("4", "Field"),
		Print("5", "Print");

		private final String itemIndex;
		private final String itemName;

		private FormCommandType(String itemIndex, String itemName) {
			this.itemIndex = itemIndex;
			this.itemName = itemName;
		}

		public String getItemIndex() {
			return itemIndex;
		}

		public String getItemName() {
			return itemName;
		}
	}

	/** Shortcut key of a form command. */
	public enum FormCommandShortcut {
		No("0", "No"),
		CtrlF5("1", "Ctrl+F5"),
		CtrlF6("2", "Ctrl+F6"),
		CtrlF7("3", "Ctrl+F7"),
		CtrlF8("4", "Ctrl+F8");

		private final String itemIndex;
		private final String itemName;

		private FormCommandShortcut(String itemIndex, String itemName) {
			this.itemIndex = itemIndex;
			this.itemName = itemName;
		}

		public String getItemIndex() {
			return itemIndex;
		}

		public String getItemName() {
			return itemName;
		}
	}

	/** Authorization needed to run a form command. */
	public enum AuthorizationGroup {
		Display("1", "Display"),
		Modify("2", "Modify"),
		Print("3", "Print");

		private final String itemIndex;
		private final String itemName;

		private AuthorizationGroup(String itemIndex, String itemName) {
			this.itemIndex = itemIndex;
			this.itemName = itemName;
		}

		public String getItemIndex() {
			return itemIndex;
		}

		public String getItemName() {
			return itemName;
		}
	}

	/** When a form command is available. */
	public enum FormCommandAvailability {
		Always("1", "Always"),
		RecordSelected("2", "Record Selected");

		private final String itemIndex;
		private final String itemName;

		private FormCommandAvailability(String itemIndex, String itemName) {
			this.itemIndex = itemIndex;
			this.itemName = itemName;
		}

		public String getItemIndex() {
			return itemIndex;
		}

		public String getItemName() {
			return itemName;
		}
	}

	/** How a form command runs for a multiple selection. */
	public enum FormCommandExecute {
		Once("1", "Once"),
		PerRecord("2", "For Each Record");

		private final String itemIndex;
		private final String itemName;

		private FormCommandExecute(String itemIndex, String itemName) {
			this.itemIndex = itemIndex;
			this.itemName = itemName;
		}

		public String getItemIndex() {
			return itemIndex;
		}

		public String getItemName() {
			return itemName;
		}
	}

	/** How a session started by a form command opens. */
	public enum FormCommandStartMode {
		Modal("1", "Modal"),
		Modeless("2", "Modeless");

		private final String itemIndex;
		private final String itemName;

		private FormCommandStartMode(String itemIndex, String itemName) {
			this.itemIndex = itemIndex;
			this.itemName = itemName;
		}

		public String getItemIndex() {
			return itemIndex;
		}

		public String getItemName() {
			return itemName;
		}
	}

	/** Kind of session started by a form command. */
	public enum KindOfSession {
		Maintain("1", "Maintain"),
		Display("2", "Display");

		private final String itemIndex;
		private final String itemName;

		private KindOfSession(String itemIndex, String itemName) {
			this.itemIndex = itemIndex;
			this.itemName = itemName;
		}

		public String getItemIndex() {
			return itemIndex;
		}

		public String getItemName() {
			return itemName;
		}
	}

	/** Menu category of a form command. */
	public enum FormCommandCategory {
		Action("1", "Action"),
		Special1("2", "Special 1"),
		Special2("3", "Special 2");

		private final String itemIndex;
		private final String itemName;

		private FormCommandCategory(String itemIndex, String itemName) {
			this.itemIndex = itemIndex;
			this.itemName = itemName;
		}

		public String getItemIndex() {
			return itemIndex;
		}

		public String getItemName() {
			return itemName;
		}
	}

	/** Whether a session runs on a standard script instead of its own script. */
	public enum StandardScript {
		No("1", "No"),
		Yes("2", "Yes");

		private final String itemIndex;
		private final String itemName;

		private StandardScript(String itemIndex, String itemName) {
			this.itemIndex = itemIndex;
			this.itemName = itemName;
		}

		public String getItemIndex() {
			return itemIndex;
		}

		public String getItemName() {
			return itemName;
		}
	}

	/** Context of a label variant. */
	public enum LabelContextType {
		general("1"),
		enumerate("2"),
		form_cmd("3");

		private final String index;

		private LabelContextType(String index) {
			this.index = index;
		}

		public String getIndex() {
			return index;
		}
	}

	/** Source type of a module (DR_Module.Source.sourceType). */
	public enum LibraryType {
		Library("1"),
		Function("2");

		private final String index;

		private LibraryType(String index) {
			this.index = index;
		}

		public String getIndex() {
			return index;
		}
	}

	/** Severity of a validation problem. */
	public enum MessageType {
		error, warning
	}
}
