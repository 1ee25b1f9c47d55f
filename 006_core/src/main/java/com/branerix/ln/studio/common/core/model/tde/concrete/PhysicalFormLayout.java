/*
 * Stores a form layout as two flat lists, form fields and form groups, and rebuilds the tree from
 * string ids. A group points to its parent through parentGroup. A field points to its group
 * through groupID and to a parent field through parentField, which holds a sequenceMode, with "0"
 * meaning none. A virtual group is never listed as a child itself; instead its top-level fields
 * are merged into the children of its parent group. getChildren orders children by following the
 * firstField, firstChildGroup, nextField and nextGroup links. The create methods number new
 * elements from the current maxima, link them in through FormElementMove and add them to the
 * lists, while removal works children first.
 */
package com.branerix.ln.studio.common.core.model.tde.concrete;

import com.branerix.ln.studio.common.core.FourglstudioEnums;
import com.branerix.ln.studio.common.core.cache.RelatedComponents;
import com.branerix.ln.studio.common.core.model.tde.FormElementMove;
import com.branerix.ln.studio.common.core.model.tde.TDEParentNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhysicalFormLayout extends TDEParentNode implements Cloneable {

	/**
	 * The group id under which the layout's own top-level children are looked up, and the fallback
	 * in findGroupId.
	 */
	private static final String PHYSICAL_FORM_LAYOUT_LEVEL = "1";
	public List<FormGroup> FormGroup = null;
	public List<FormField> FormField = null;
	public String applicationSpecific = null;

	public String getApplicationSpecific() {
		return applicationSpecific;
	}

	public void setApplicationSpecific(String applicationSpecific) {
		this.applicationSpecific = applicationSpecific;
	}

	public List<FormField> getFormField() {
		return FormField;
	}

	/**
	 * Returns the top level form fields of a group, including the top level
	 * fields of its virtual child groups.
	 * 
	 * @param groupID
	 * @return the list of formfields for a group
	 */
	public List<FormField> getFormFieldsForGroup(String groupID) {
		// Example: with group "3" and a virtual group "7" whose parent is "3", the result holds
		// the fields of group 3 that have parentField "0", followed by the same kind of fields of
		// group 7. The order is fixed later by getChildren.
		List<FormField> fieldsForGroup = new ArrayList<FormField>(0);
		if (FormField != null) {
			for (FormField ff : FormField) {
				if (ff.getGroupID().equals(groupID) && ff.getParentField().equals("0")) {
					fieldsForGroup.add(ff);
				}
			}
		}
		if (FormGroup == null) {
			return fieldsForGroup;
		}
		for (FormGroup virtualGroup : FormGroup) {
			if (virtualGroup.parentGroup.equalsIgnoreCase(groupID) &&
					virtualGroup.getVirtualGroup().equalsIgnoreCase("true")) {
				if (FormField != null) {
					for (FormField ff : FormField) {
						if (ff.getGroupID().equals(virtualGroup.groupID) &&
								ff.getParentField().equals("0")) {
							fieldsForGroup.add(ff);
						}
					}
				}
			}
		}
		return fieldsForGroup;
	}

	/**
	 * With asChild, a group yields its own id because the new item goes inside it. Otherwise a
	 * group yields its parent's id, so the item becomes its sibling. A field yields its group id
	 * in both cases, and anything else yields "1".
	 */
	public String findGroupId(TDEParentNode item, boolean asChild) {
		if (asChild) {
			if (item instanceof FormGroup) {
				return ((FormGroup) item).getGroupID();
			} else {
				if (item instanceof FormField) {
					return ((FormField) item).getGroupID();
				}
			}
		}
		if (item instanceof FormGroup) {
			return ((FormGroup) item).getParentGroup();
		} else {
			if (item instanceof FormField) {
				return ((FormField) item).getGroupID();
			}
		}
		return PHYSICAL_FORM_LAYOUT_LEVEL;
	}

	/**
	 * Ids are parsed as integers, so a non-numeric id throws NumberFormatException. Ids 1, 4 and 2
	 * give "5", and an empty or null list gives "1".
	 */
	public String getNewGroupID() {
		int groupID = 0;
		if (FormGroup != null) {
			for (FormGroup fg : FormGroup) {
				if (Integer.valueOf(groupID) < Integer.valueOf(fg.groupID)) {
					groupID = Integer.valueOf(fg.groupID);
				}
			}
		}
		return String.valueOf(groupID + 1);
	}

	/**
	 * Sequence modes grow in steps of 10: a maximum of 30 gives "40", and no fields give "10".
	 */
	public String getNewSequenceMode() {
		int sequenceMode = 0;
		if (FormField != null) {
			for (FormField ff : FormField) {
				if (Integer.valueOf(sequenceMode) < Integer
						.valueOf(ff.sequenceMode)) {
					sequenceMode = Integer.valueOf(ff.sequenceMode);
				}
			}
		}
		return String.valueOf(sequenceMode + 10);
	}

	/**
	 * Sequence numbers grow by 1: a maximum of 7 gives "8".
	 */
	public String getNewSequenceNumber() {
		int sequenceNumber = 0;
		if (FormField != null) {
			for (FormField ff : FormField) {
				if (Integer.valueOf(sequenceNumber) < Integer
						.valueOf(ff.sequenceNumber)) {
					sequenceNumber = Integer.valueOf(ff.sequenceNumber);
				}
			}
		}
		return String.valueOf(sequenceNumber + 1);
	}

	private List<FormField> getChildFieldsForField(String sequenceMode) {
		List<FormField> fieldsForParent = new ArrayList<FormField>(0);
		// "0" stands for "no parent field", so it matches nothing. The field list must be non-null
		// here.
		if (!sequenceMode.equals("0")) {
			for (FormField ff : FormField) {
				if (ff.getParentField().equals(sequenceMode)) {
					fieldsForParent.add(ff);
				}
			}
		}
		return fieldsForParent;
	}

	public void setFormField(List<FormField> formField) {
		this.FormField = formField;
	}

	public List<FormGroup> getFormGroup() {
		return FormGroup;
	}

	/**
	 * Only non-virtual groups are returned, matched on parentGroup ignoring case.
	 */
	public List<FormGroup> getActiveFormGroup(String parentGroupID) {
		List<FormGroup> activeGroups = new ArrayList<FormGroup>(0);
		if (FormGroup == null) {
			return activeGroups;
		}
		for (FormGroup fg : FormGroup) {
			if (!fg.getVirtualGroup().equalsIgnoreCase("true") && 
					fg.parentGroup.equalsIgnoreCase(parentGroupID)) {
				activeGroups.add(fg);
			}
		}
		return activeGroups;
	}

	public void setFormGroup(List<FormGroup> formGroup) {
		this.FormGroup = formGroup;
	}

	public FormGroup createFormGroup(TDEParentNode item, boolean asChild) {
		// in case first field is added we need an initial existing virtual group
		if (getFormGroup().size() == 0) {
			createVirtualGroup("0", "0");
		}
		FormGroup formGroup = new FormGroup();
		DR_Controller ct = (DR_Controller) getParent();
		formGroup.setDefaults(ct.subType);
		// The range 0..0 never contains the next id, which is at least 1, so the group simply gets
		// getNewGroupID.
		insertFormGroup(item, formGroup, 0, 0, asChild);
		return formGroup;
	}

	public FormGroup createVirtualGroup(String parentGroupID, String level) {
		FormGroup formGroup = new FormGroup();
		DR_Controller ct = (DR_Controller) getParent();
		formGroup.setDefaults(ct.subType);
		formGroup.groupID = getNewGroupID();
		// Alignment is the id with a leading minus sign, so id 5 gives "-5".
		formGroup.groupAlignment = new StringBuilder("-").append(formGroup.groupID).toString();
		formGroup.parentGroup = parentGroupID;
		formGroup.virtualGroup = "true";
		formGroup.nrSubGroups = "1";
		formGroup.level = level;

		getFormGroup().add(formGroup);
		return formGroup;
	}

	public FormField createFormField(TDEParentNode item, FourglstudioEnums.WindowsControl wc,
			String fieldName, boolean asChild) {
		// Both new sequence values are computed before the field is added to the list, so the
		// field does not count itself.
		String sequenceMode = getNewSequenceMode();
		// in case first field is added we need an initial existing virtual group
		if (getFormGroup().size() == 0) {
			createVirtualGroup("0", "0");
		}
		FormField formField = new FormField();
		DR_Controller ct = (DR_Controller) getParent();
		formField.setDefaults(ct.subType);
		// List boxes show their field name as the label.
		if (wc == FourglstudioEnums.WindowsControl.ListBoxEnum) {
			formField.fieldLabel = fieldName;
		}
		formField.sequenceMode = sequenceMode;
		formField.sequenceNumber = getNewSequenceNumber();
		formField.windowsControl = wc.getItemIndex();
		formField.fieldName = fieldName;

		if (wc == FourglstudioEnums.WindowsControl.Image) {
			// set image defaults
			formField.fieldAlignment = "0";
			formField.fieldLength = "20";
			formField.endXPosition = "36";
			formField.additionalProperties1 = "0";
			formField.additionalProperties2 = "0";
		}
		// As a child, the field becomes the item's first child when the item has none, and
		// otherwise goes after the last child, which ends the item's child chain. Without asChild
		// it goes right after the item.
		if (asChild) {
			List<TDEParentNode> children = getChildren(item);
			if (children.isEmpty()) {
				FormElementMove.insert(this, formField, item,
						FormElementMove.RelativePosition.FIRST_CHILD);
			} else {
				FormElementMove.insert(this, formField,
						children.get(children.size() - 1),
						FormElementMove.RelativePosition.AFTER);
			}
		} else {
			FormElementMove.insert(this, formField, item,
					FormElementMove.RelativePosition.AFTER);
		}
		// The field joins the list only after FormElementMove has linked it in.
		getFormField().add(formField);
		return formField;
	}

	public void insertFormGroup(TDEParentNode receiverItem,
			FormGroup formGroup, int minGroupID, int maxGroupID,
			boolean asChild) {
		// in case first field is added we need an initial existing virtual group
		if (getFormGroup().size() == 0) {
			createVirtualGroup("0", "0");
		}
		// Keeps the new id outside minGroupID..maxGroupID. With existing ids up to 6 the next id
		// is 7, and with a range of 5..9 that falls inside, so the id becomes 10.
		int newGroupID = Integer.valueOf(getNewGroupID());
		if (newGroupID >= minGroupID && newGroupID <= maxGroupID) {
			formGroup.groupID = String.valueOf(maxGroupID + 1);
		} else {
			formGroup.groupID = String.valueOf(newGroupID);
		}
		formGroup.groupAlignment = new StringBuilder("-").append(formGroup.groupID)
				.toString();
		// Unlike a new field, the group joins the list before it is linked.
		getFormGroup().add(formGroup);
		if (asChild) {
			List<TDEParentNode> children = getChildren(receiverItem);
			if (children.size() > 0) {
				TDEParentNode lastItem = children.get(children.size() - 1);
				FormElementMove.insert(this, formGroup, lastItem,
						FormElementMove.RelativePosition.AFTER);
			} else {
				FormElementMove.insert(this, formGroup, receiverItem,
						FormElementMove.RelativePosition.FIRST_CHILD);
			}
		} else {
			FormElementMove.insert(this, formGroup, receiverItem,
					FormElementMove.RelativePosition.AFTER);
		}
	}

	public TDEParentNode generateFormForTable(RelatedComponents relatedComponents, DR_Table tableTde, 
			String sessionType, boolean useSeparateFromToGroups) {
		FormDefinitionGenerator fg = new FormDefinitionGenerator(this, relatedComponents);
		fg.generateFormForTable(tableTde, sessionType, useSeparateFromToGroups);
		return this;
	}

	/**
	 * For the layout itself both lists are cleared at once, so both must be non-null. For any
	 * other item, the descendants are removed without relinking, and only the item itself goes
	 * through structuralRemove, so only its neighbours get relinked.
	 */
	public void removeRecursive(TDEParentNode item) {
		if (item instanceof PhysicalFormLayout) {
			((PhysicalFormLayout) item).FormField.clear();
			((PhysicalFormLayout) item).FormGroup.clear();
		} else {
			removeChildren(item, false);
			removeItem(item, true);
		}
	}

	/**
	 * Removal is depth-first, so children go before their parent.
	 */
	private void removeChildren(TDEParentNode item, boolean removeCurrent) {
		List<TDEParentNode> groupsAndFields = getChildren(item);
		for (TDEParentNode child : groupsAndFields) {
			removeChildren(child, true);
		}
		// Virtual child groups are not returned by getChildren, so they are removed here.
		if (item instanceof FormGroup && FormGroup != null) {
			String groupID = ((FormGroup) item).getGroupID();
			// The loop runs over a copy because the recursive calls remove from FormGroup. Looping
			// over the live list would throw ConcurrentModificationException.
			for (FormGroup fg : new ArrayList<FormGroup>(FormGroup)) {
				if (fg.getVirtualGroup().equalsIgnoreCase("true") &&
						fg.parentGroup.equalsIgnoreCase(groupID)) {
					removeChildren(fg, true);
				}
			}
		}
		if (removeCurrent) {
			removeItem(item, false);
		}
	}

	private void removeItem(TDEParentNode item, boolean updateSequence) {
		if (updateSequence) {
			// Relinks the item's neighbours through FormElementMove before the item leaves the
			// list.
			FormElementMove.structuralRemove(this, item);
		}
		if (item instanceof FormField) {
			FormField.remove(item);
		}
		if (item instanceof FormGroup) {
			FormGroup.remove(item);
		}
	}

	/**
	 * Returns the FormFields / FormGroups that are children of an item.
	 * 
	 * @param item
	 * @return List<TDEParentNode>
	 */
	public List<TDEParentNode> getChildren(TDEParentNode item) {
		List<TDEParentNode> groupsAndFields = new ArrayList<TDEParentNode>(0);
		if (item instanceof PhysicalFormLayout) {
			groupsAndFields.addAll(getFormFieldsForGroup(PHYSICAL_FORM_LAYOUT_LEVEL));
			groupsAndFields.addAll(getActiveFormGroup(PHYSICAL_FORM_LAYOUT_LEVEL));
		} else {
			if (item instanceof FormGroup) {
				FormGroup fg = (FormGroup) item;
				groupsAndFields.addAll(getFormFieldsForGroup(fg.getGroupID()));
				groupsAndFields.addAll(getActiveFormGroup(fg.getGroupID()));
			} else if (item instanceof FormField) {
				// The children of a field are the fields whose parentField equals its
				// sequenceMode.
				groupsAndFields.addAll(getChildFieldsForField(((FormField) item).getSequenceMode()));
			}
		}
		// A single element needs no ordering.
		if (groupsAndFields.size() > 1) {
			return sortGroupsAndFields(groupsAndFields);
		}
		return groupsAndFields;
	} 

	/**
	 * The sortGroupsAndFields method takes a List of FormGroups and/or
	 * FormFields as a param and returns the elements in the order of their
	 * chain, starting at the first element and following the next-links.
	 * Elements that are not reached through the chain are appended at the end.
	 * 
	 * @param selection
	 *            List of FormGroups and/or FormFields to sort
	 * @return List of FormGroups and/or FormFields sorted.
	 */
	private List<TDEParentNode> sortGroupsAndFields(List<TDEParentNode> selection) {
		List<TDEParentNode> sortedList = new ArrayList<TDEParentNode>(0);
		// The selection list is consumed as elements are placed. A null first element skips the
		// chain, leaving the whole selection in its original order. Chain elements outside the
		// selection are still followed but are not added.
		TDEParentNode firstElement = findFirstElement(selection);
		if (firstElement != null && selection.contains(firstElement)) {
			sortedList.add(firstElement);
			selection.remove(firstElement);
		}
		TDEParentNode currentElement = firstElement;
		while (currentElement != null) {
			currentElement = findNextElement(currentElement, selection);
			if (currentElement != null && selection.contains(currentElement)) {
				sortedList.add(currentElement);
				selection.remove(currentElement);
			}
		}
		if (selection.size() > 0) {
			sortedList.addAll(selection);
		}
		return sortedList;
	}

	private TDEParentNode findFirstElement(List<TDEParentNode> selection) {
		// The kind of the first entry decides the lookup. A first group or first field that turns
		// out to be virtual is replaced by its first field.
		TDEParentNode item = selection.get(0); //assumed list is not empty
		if (item instanceof FormGroup) {
			FormGroup formGroup = (FormGroup) item;
			FormGroup parentGroup = findGroup(formGroup.parentGroup);
			FormGroup firstGroup = null;
			if (parentGroup != null) {
				firstGroup = findGroup(parentGroup.firstChildGroup);
			}
			if (firstGroup != null && firstGroup.virtualGroup.equalsIgnoreCase("true")) {
				return findField(firstGroup.firstField);
			}
			// If the parent group or its first child group is not found, the first group in the
			// selection serves as the start.
			return firstGroup == null ? formGroup : firstGroup;
		} else if (item instanceof FormField) {
			FormField formField = (FormField) item;
			FormGroup fieldGroup = findGroup(formField.groupID);
			// A nested field starts from its parent field's followUpField. A field in a real
			// group, or in a top-level virtual group, starts from that group's firstField. The
			// field's group must exist.
			if (!formField.parentField.equalsIgnoreCase("0")) {
				FormField field = findField(formField.parentField);
				if (field == null) {
					return null;
				}
				return findField(field.followUpField);
			} else if (!fieldGroup.virtualGroup.equalsIgnoreCase("true")) { 
				return findField(fieldGroup.firstField);
			} else if (fieldGroup.parentGroup.equalsIgnoreCase("0")) {
				return findField(fieldGroup.firstField);
			} else {
				// formfield is in a virtual group that is child of another group
				FormGroup parentGroup = findGroup(fieldGroup.parentGroup);
				FormGroup firstChildGroup = findGroup(parentGroup.firstChildGroup);
				if (firstChildGroup == null) {
					return null;
				}
				if (firstChildGroup.virtualGroup.equalsIgnoreCase("true")) {
					return findField(firstChildGroup.firstField);
				}
				return firstChildGroup;
			}
		}
		return null;
	}

	/**
	 * Returns null when the list is null or holds no group with that id.
	 */
	public FormGroup findGroup(String groupID) {
		if (FormGroup != null) {
			for (FormGroup fg : FormGroup) {
				if (fg.groupID.equals(groupID)) {
					return fg;
				}
			}
		}
		return null;
	}

	/**
	 * Climbs through virtual groups to the first real ancestor, so a virtual "7" under real "3"
	 * gives group 3.
	 */
	public FormGroup findRealGroup(String groupID) {
		for (FormGroup fg : FormGroup) {
			if (fg.groupID.equals(groupID)) {
				if (fg.virtualGroup.equalsIgnoreCase("true")) {
					return findRealGroup(fg.parentGroup);
				}
				return fg;
			}
		}
		return null;
	}

	/**
	 * Fields are keyed by sequenceMode, and every field link (firstField, nextField,
	 * followUpField, parentField) holds such a value.
	 */
	public FormField findField(String sequenceMode) {
		for (FormField ff : FormField) {
			if (ff.sequenceMode.equals(sequenceMode)) {
				return ff;
			}
		}
		return null;
	}

	/**
	 * The findNextElement method takes a TDEParentNode as a param. It returns
	 * the FormGroup / FormField next to it based on the nextField / nextGroup
	 * nodes. For a field without a next field, the group in the selection
	 * whose previousGroup is the field's group is returned.
	 * 
	 * @param currentElement
	 *            TDEParentNode which is the current element in the chain
	 * @return TDEParentNode of next FormGroup / FormField in chain or null if
	 *         no instance available
	 */
	private TDEParentNode findNextElement(TDEParentNode currentElement, List<TDEParentNode> selection) {
		// The next group, when it is virtual, is entered at its first field.
		if (currentElement instanceof FormGroup) {
			FormGroup fg = (FormGroup) currentElement;
			String nextId = fg.nextGroup;
			if (!nextId.equalsIgnoreCase("0")) {
				FormGroup nextGroup = findGroup(nextId);
				if (nextGroup != null && nextGroup.virtualGroup.equalsIgnoreCase("true")) {
					return findField(nextGroup.firstField);
				}
				return nextGroup;
			}
		}
		if (currentElement instanceof FormField) {
			String nextId = ((FormField) currentElement).nextField;
			if (!nextId.equalsIgnoreCase("0")) {
				return findField(nextId);
			} 
			// A field whose nextField is "0" ends its chain. The chain then continues with the
			// group in the selection whose previousGroup equals the field's group id, for example
			// the group that follows a virtual group.
			for (TDEParentNode item : selection) {
				if (item instanceof FormGroup) {
					if (((FormGroup) item).previousGroup.equalsIgnoreCase(((FormField) currentElement).groupID)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * All moves are carried out by FormElementMove against this layout.
	 */
	public void moveUp(TDEParentNode selection) {
		FormElementMove.up(this, selection);
	}

	public void moveDown(TDEParentNode selection) {
		FormElementMove.down(this, selection);
	}

	public void moveLeft(TDEParentNode selection) {
		FormElementMove.left(this, selection);
	}

	public void moveRight(TDEParentNode selection) {
		FormElementMove.right(this, selection);
	}

	/**
	 * Builds a new layout with the same parent and each element's clone(). applicationSpecific is
	 * not copied and stays null, and both lists must be non-null.
	 */
	public PhysicalFormLayout getClonedData() {
		PhysicalFormLayout original = new PhysicalFormLayout();
		original.setParent(this.getParent());
		original.FormField = cloneFormFields();
		original.FormGroup = cloneFormGroups();
		return original;
	}

	private List<FormField> cloneFormFields() {
		List<FormField> clone = new ArrayList<FormField>(FormField.size());
		for (FormField item : FormField) {
			clone.add((FormField) item.clone());
		}
		return clone;
	}

	private List<FormGroup> cloneFormGroups() {
		List<FormGroup> clone = new ArrayList<FormGroup>(FormGroup.size());
		for (FormGroup item : FormGroup) {
			clone.add((FormGroup) item.clone());
		}
		return clone;
	}

	public List<TDEParentNode> processDroppedItems(List<?> items,
			TDEParentNode receiverItem, boolean isCopy, boolean asChild,
			RelatedComponents relatedComponents) {
		FormDefinitionHelper pdh = new FormDefinitionHelper(this,
				relatedComponents);
		return pdh.processDroppedItems(items, receiverItem, isCopy, asChild);
	}

	/**
	 * Selection fields are named with this prefix followed by a table name.
	 */
	public static String getSelectionGroupFieldPrefix() {
		return "sel.use.";
	}

	public void updateSelectionGroupField(FormGroup formGroup,
			String oldTableName, String newTableName) {
		// An empty new table name changes nothing. Only the first field named with the prefix and
		// the old table is renamed, after which the method returns.
		if (!newTableName.isEmpty()) {
			for (FormField formField : FormField) {
				if (formField.fieldName.equals(new StringBuilder(
						getSelectionGroupFieldPrefix()).append(
						oldTableName).toString())) {
					formField.fieldName = new StringBuilder(
							getSelectionGroupFieldPrefix()).append(newTableName)
							.toString();
					return;
				}
			}
			// When no field matched, an input option-set field for the new table is created with
			// selection defaults and placed before the group.
			String sequenceMode = getNewSequenceMode();
			FormField selectionField = new FormField();
			DR_Controller ct = (DR_Controller) getParent();
			selectionField.setDefaults(ct.subType);
			selectionField.sequenceMode = sequenceMode;
			selectionField.sequenceNumber = getNewSequenceNumber();
			selectionField.windowsControl = FourglstudioEnums.WindowsControl.OptionSet
					.getItemIndex();
			selectionField.fieldName = new StringBuilder(
					getSelectionGroupFieldPrefix()).append(newTableName)
					.toString();
			selectionField.domain = "ttstpselection";
			selectionField.defaultExpression = Boolean.toString(true);
			selectionField.defaultValue = "ttstpselection.custom";
			selectionField.fieldType = FourglstudioEnums.FormFieldType.Input.getItemIndex();
			FormElementMove.insert(this, selectionField, formGroup, FormElementMove.RelativePosition.BEFORE);
			getFormField().add(selectionField);
		}
	}
}
