/*
 * Lists the kinds of item that a reported problem can be traced to, from session and table
 * settings to report layouts, delivery components and dependencies. Each constant is declared with
 * a fixed display text. The private constructor stores that text once, and getItemDescription
 * returns it; the enum holds no other state.
 */
package com.branerix.fourglstudio.proxy.tde.concrete;

public enum ProblemOrigin {
	//Session
	TIV ("Tools Interface Version"),
	PidSource ("Source Product ID"),
	PidObject ("Object Product ID"),
	//Communication lines
	SessionName ("Session Name"),
	AdditionalFileName ("Additional File Name"),
	AdditionalFileDesc ("Additional File Description"),
	// Dependencies
	ModuleName ("Module Name"),
	//Table
	TableName ("Table Name"),
	TablePermit ("Table Permission"),
	TableUpdRef ("Update Reference Message"),
	TableDelRef ("Delete Reference Message"),
	TableFieldRef ("Field Reference Message"),
	//Dummy
	ColumnRef ("Column reference table"),
	//Report
	ReportName ("Report Name"),
	ReportLayoutPerm ("Report Layout Permission"),
	//Dummy
	LabelName ("Label Name"),
	LabelOfObject ("Label of Object"),
	//Table Index
	TableIndex ("Table Index"),
	IndexField ("Index Field"),
	//Dummy
	FieldName ("Field Name"),
	DomainName ("Domain Name"),
	DomainDesc ("Domain Description"),
	InitialValue ("Initial Value"),
	LibraryName ("Library Name"),
	LibraryDesc ("Library Description"),
	FunctionName ("Function Name"),
	FunctionDesc ("Function Description"),
	QuestionName ("Question Name"),
	QuestionDescription ("Question Description"),
	QuestionDomain ("Question Domain"),
	QuestionDefaultAnswer ("Question Default Answer"),
	/**
	 * Shares the display text "Question Description" with QuestionDescription, so the description
	 * alone cannot tell these two constants apart; use the constant or its name for lookups.
	 */
	QuestionSecondaryDescription ("Question Description"),
	MessageName ("Message Name"),
	MessageDescription ("Message Description"),
	/**
	 * Has the same text as MessageDescription, so descriptions are not unique across the
	 * constants.
	 */
	MessageSecondaryDescription ("Message Description"),
	MenuName ("Menu Name"),
	MenuDescription ("Menu Description"),
	MenuFieldType ("Menu Entry Type"),
	MenuFieldName ("Menu Entry Name"),
	MenuFilterLibrary ("Menu Filter Library"),
	MenuFilterFunction ("Menu Filter Function"),
	SyncSession ("Synchronized Session"),
	RefSession ("Reference Session"),
	SatSession ("Satellite Session"),
	ModuleRel ("Module Relationship"),
	TextField ("Text Field"),
	// Form
	FormCommand ("Form Command"),
	DefaultCommand ("Default Command"),
	// Field
	DispFormat ("Display Format"),
	DispLength ("Display Length"),
	DivideFactor ("Divide Factor"),
	DigBeforeDec ("Digits Before Decimal"),
	RangeMess ("Range Message"),
	EnumPos ("Enumeration Position"),
	EnumName ("Enumeration Name"),
	EnumDesc ("Enumeration Description"),
	LabelDesc ("Label Description"),
	/**
	 * Its text is just "Unknown", unlike its neighbours, which name a concrete item.
	 */
	Unknown ("Unknown"),
	ComponentSource ("Component Source"),
	
	ReportPageWidth	("Page Width"),
	ReportLength		("Page Length"),
	ReportFootMargin	("Foot Margin"),
	/**
	 * From here to ReportNoInputFields, and in the two referenced-table mapping entries below, the
	 * text states the problem itself, for example "invalid Domain" or a full sentence, rather than
	 * naming an item.
	 */
	ReportInputField	("invalid InputField"),
	ReportDomain ("invalid Domain"),
	ReportDepth ("invalid Depth"),
	ReportLayoutType	("invalid Layout Type"),
	ReportLayoutFieldName 	("invalid Field Name"),
	ReportLayoutNumber ("invalid Number"),
	ReportLayoutOutputExpr 	("invalid OutputExpression"),
	ReportLayout 	("Duplicate Layout"),
	ReportNoInputFields	("No Inputfield"),
	
	DeliveryComponentName ("Component Name"),
	DeliveryComponentType ("Component Type"),
	DependencyType	("Dependency Type"),
	DependencyVRC	("Dependency VRC"),
	DependencySolution	("Dependency Solution"),
	PostDependencySolution	("Post-Requisite Solution"),
	ReferencedTableName ("Referenced Table Name"),
	ReferencedTableFieldMapping ("Referenced Table Field Mapping is missing."),
	IncorrectFieldMapping ("Referenced Table Field Mapping is incorrect."),
	ActualModelVersion("Actual Model Version"),
	InvalidICModel("Invalid In Context Model"),
	MainTableModel ("Main Table Model"),
	DrillbackSession ("Drillback Session"),
	DrillbackSessionType ("Drillback Session Type"),
	DrillbackSessionMainTable ("Drillback Session Main Table"),
	BFlowTest ("BFlow Test"), 
	BusinessObjectName("Business Object Name"),
	FormDefinition("Form Definition");
	
	/**
	 * Assigned once per constant in the constructor and never reassigned, so each constant returns
	 * the same text for the whole run.
	 */
	private final String itemDescription;
	
	private ProblemOrigin(String itemDescription){
		this.itemDescription = itemDescription;
	}
	
	/**
	 * Returns the text given in the constant's declaration, for example "Table Name" for
	 * TableName.
	 */
	public String getItemDescription(){
		return itemDescription;
	}
}
