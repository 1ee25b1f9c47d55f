package com.branerix.ln.studio.common.core.model.tde;

import com.branerix.ln.studio.common.core.FourglstudioEnums.DomainDataType;
import com.branerix.ln.studio.common.core.FourglstudioEnums.FormFieldLabelPosition;
import com.branerix.ln.studio.common.core.FourglstudioEnums.WindowsControl;
import com.branerix.ln.studio.common.core.FourglstudioEnums.ZoomType;
import com.branerix.ln.studio.common.core.cache.FourglDomain;
import com.branerix.ln.studio.common.core.cache.RelatedComponents;
import com.branerix.ln.studio.common.core.model.tde.concrete.FormField;
import com.branerix.ln.studio.common.core.model.tde.concrete.FormGroup;
import com.branerix.ln.studio.common.core.model.tde.concrete.PhysicalFormLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * FormAlignment
 * <p>
 * Calculates the positions and alignment of the form fields in a form
 * model.
 */
public class FormAlignment {
	
    /**
     * Gap between two inner-field.
     */
    private static final int INNERFLD_SPACE = 1;

    /**
     * Additional length of a checkbox or option set control.
     */
    private static final int ENUM_CHKBOX_LEN = 2;

    /**
     * Enum arrow length for system.
     */
    private static final int ENUM_ARROW_LEN = 0;

    /**
     * Zoom length for system.
     */
    private static final int ENUM_ZOOM_LEN = 0;

    /**
     * Length of inter-field space.
     */
    private static final int INTERFLD_SPACE_IB = 1;

    /**
     * Lower bound value is set by one.
     */
    private static final int ROWLOWERBOUND = 1;

    /**
     * Class to distinguish between label and a valid form field.
     */
    private enum Contains {
        /**
         * A field can carry several of these; TreeSet keeps them in declaration order.
         */
        LABEL, CONTROL, CHECKBOX
    }

    /**
     * A Map which returns an empty instance of type T if the key is not found in
     * the map.
     * 
     */
    private abstract class SafeMap<T> extends TreeMap<Integer, T> {
        public SafeMap() {
            super();
        }

        abstract T newInstance();

        /**
         * A lookup never returns null. A missing key gets a new value, and that value is also
         * stored, so a plain get adds the key and changes later size(), lastKey() and tailMap()
         * results. containsKey does not create entries. A key that is not an Integer ends in a
         * ClassCastException, and a null key throws.
         */
        @Override
        public T get(Object o) {
            T t = super.get(o);
            if (t == null) {
                t = newInstance();
                this.put((Integer) o, t);
            }
            return t;
        };
    };

    /**
     * Positions of one field in an AlignmentColumn.
     * <p>
     * It will store the x position of the label, the x position of the control
     * and the end position of the value.
     */
    private class AlignmentPositions {
        /**
         * -1 marks a missing label or control. In the saved row, 0 means the value has not been
         * set yet.
         */
        int labelXPosition;
        int controlXPosition;
        int endPosition;
    }

    /**
     * Class for one column in an AlignmentRow.
     * <p>
     * Holds the fields of the column together with their positions.
     */
    private class AlignmentColumn {

        /**
         * Per field index, the kinds of content (label, control, checkbox) the
         * field has.
         */
        private HashMap<Integer, TreeSet<Contains>> mContains;
        // store form fields
        HashMap<Integer, FormField> formFields;
        // store field positions
        SafeMap<AlignmentPositions> alignmentPositions;

        /**
         * End of the column's content so far; a field's end position is nLastPos - 1 at the time
         * it is placed.
         */
        int nLastPos;

        AlignmentColumn() {
            this.mContains = new HashMap<Integer, TreeSet<Contains>>();
            formFields = new HashMap<Integer, FormField>();
            alignmentPositions = new SafeMap<AlignmentPositions>() {
                @Override
                AlignmentPositions newInstance() {
                    return new AlignmentPositions();
                }
            };
        }

        void setContains(int index, Contains contains) {
            TreeSet<Contains> set = mContains.get(index);
            if (set == null) {
                set = new TreeSet<Contains>();
                mContains.put(index, set);
            }
            set.add(contains);
        }

        boolean contains(int index, Contains contains) {
            TreeSet<Contains> set = mContains.get(index);
            if (set == null) {
                return false;
            }
            return set.contains(contains);
        }
    }

    /**
     * Class for one Row Data.
     * <p>
     * Stores all Columns of this Form Row.
     */
    private class AlignmentRow {
        int firstColumn;
        // Store the height the label above the field takes up
        int labelAboveHeight;

        SafeMap<AlignmentColumn> columns;

        AlignmentRow() {
            columns = new SafeMap<AlignmentColumn>() {
                @Override
                AlignmentColumn newInstance() {
                    return new AlignmentColumn();
                }
            };
            // The start column is not passed in. It is read from the outer aColumn at the moment
            // the row is first looked up. Rows are created by SafeMap lookups, so whichever column
            // is being positioned then becomes the row's first column, and later passes only walk
            // columns from it.
            this.firstColumn = aColumn;
        }
    }

    /**
     * Class for one Atomic Entity in a Form Group.
     */
    private class AlignmentAtomicEntity {
        // Rows of the atomic entity, keyed by row number
        SafeMap<AlignmentRow> rows;

        private AlignmentAtomicEntity() {
            rows = new SafeMap<AlignmentRow>() {
                @Override
                AlignmentRow newInstance() {
                    return new AlignmentRow();
                }
            };
        }
    }

    /**
     * Class for aligning a Group of Form fields that may consist of one or more
     * Atomic Entities.
     */
    private class AlignmentGroup {
        private int lastAtomicEntity;

        SafeMap<AlignmentAtomicEntity> atomicEntities;

        private AlignmentGroup() {
            this.atomicEntities = new SafeMap<AlignmentAtomicEntity>() {
                @Override
                AlignmentAtomicEntity newInstance() {
                    return new AlignmentAtomicEntity();
                }
            };
            // Entity 0 is never added by addAlignmentAtomicEntity. It is created on first lookup,
            // and its row 0 is the saved row that the columns of every other entity are aligned
            // against.
            this.lastAtomicEntity = 0;
        }

        /**
         * Returns entity 0 until addAlignmentAtomicEntity has run at least once.
         */
        public AlignmentAtomicEntity getLastAlignmentAtomicEntity() {
            return (atomicEntities.get(lastAtomicEntity));
        }

        public void addAlignmentAtomicEntity() {
            // The pre-increment numbers real entities from 1, which leaves key 0 for the saved
            // row's entity.
            atomicEntities.put(++lastAtomicEntity,
                    new AlignmentAtomicEntity());

        }
    }

    /**
     * LinkedHashMap is used to preserve the order by which Groups are inserted.
     */
    LinkedHashMap<FormGroup, AlignmentGroup> alignmentGroups;
    /**
     * LinkedHashMap is used to preserve the order by which Groups are inserted.
     * This collection is used to do the actual alignment.
     */
    LinkedHashMap<FormGroup, AlignmentGroup> alignedGroups;
    /**
     * LinkedHashMap is used to preserve the order by which Groups are inserted.
     * This is akin to alignedGroups, but only contains the first column
     * mappings because they must be aligned first.
     */
    LinkedHashMap<FormGroup, AlignmentGroup> alignedGroupsFirstColumn;

    PhysicalFormLayout form;
    RelatedComponents relatedComponents;

    /**
     * Keep track of the length of the added label.
     */
    private int addLabelLength;
    /**
     * Keep track of the length of the added control.
     */
    private int addControlLength;

    private int yPosition;

    /**
     * Height of the current row.
     */
    private int rowHeight;
    /**
     * Set when a preview is calculated to avoid that the grid positions are set.
     */
    private boolean gbPreview;
    /**
     * Column currently being positioned; used as first column of new rows.
     */
    private int aColumn;

    /**
     * Only records its inputs. Nothing is computed until calculateAlignmentPositions runs.
     */
    public FormAlignment(PhysicalFormLayout form, RelatedComponents relatedComponents) {
        this.alignmentGroups = new LinkedHashMap<FormGroup, AlignmentGroup>();
        this.alignedGroups = new LinkedHashMap<FormGroup, AlignmentGroup>();
        this.alignedGroupsFirstColumn = new LinkedHashMap<FormGroup, AlignmentGroup>();
        this.form = form;
        this.relatedComponents = relatedComponents;
    }

    /**
     * Set the new x and y values for all fields.
     * <p>
     * This could not be done in the preview pass because the form positions can
     * be changed interactively and still need to be valid.
     */
    private void savePositions() {
        yPosition = 0;

        for (AlignmentGroup alignmentGroup : alignmentGroups.values()) {
            for (AlignmentAtomicEntity atomicEntity : alignmentGroup.atomicEntities
                    .values()) {
                for (AlignmentRow rd : atomicEntity.rows.values()) {
                    // Each alignment row takes one grid line plus the lines reserved for labels
                    // above. For example, two rows with labelAboveHeight 0 and 2 get y 1 and 4.
                    yPosition += 1 + rd.labelAboveHeight;
                    for (Entry<Integer, AlignmentColumn> columnEntry : rd.columns
                            .tailMap(rd.firstColumn, true).entrySet()) {
                        AlignmentColumn cd = columnEntry.getValue();
                        for (Entry<Integer, FormField> fieldEntry : cd.formFields
                                .entrySet()) {
                            FormField lFieldId = fieldEntry.getValue();
                            int lLabelX = cd.alignmentPositions.get(
                                    fieldEntry.getKey()).labelXPosition;
                            // -1 marks a field without a label; its label output is then left
                            // unchanged.
                            if (lLabelX != -1) {
                                lFieldId.xPositionLabel = String.valueOf(cd.alignmentPositions
                                        .get(fieldEntry.getKey()).labelXPosition);
                                if (cd.contains(fieldEntry.getKey(),
                                        Contains.CHECKBOX)) {
                                    // For a CHECKBOX field the control column and the row are
                                    // written here too. The CONTROL branch below writes the same
                                    // values again when the control position is set.
                                    lFieldId.columnScreenPosition = String.valueOf(cd.alignmentPositions
                                            .get(fieldEntry.getKey()).controlXPosition);
                                    lFieldId.rowScreenPosition = String.valueOf(yPosition);
                                }
                            }
                            int lCntrlX = cd.alignmentPositions.get(
                                    fieldEntry.getKey()).controlXPosition;
                            if (lCntrlX != -1
                                    && cd.contains(fieldEntry.getKey(),
                                            Contains.CONTROL)) {
                                lFieldId.columnScreenPosition = String.valueOf(cd.alignmentPositions
                                        .get(fieldEntry.getKey()).controlXPosition);
                                lFieldId.rowScreenPosition = String.valueOf(yPosition);
                            }
                            lFieldId.endXPosition = String.valueOf(cd.alignmentPositions
                                    .get(fieldEntry.getKey()).endPosition);
                            // From column 2 on, the end is made relative to the previous column's
                            // nLastPos in the saved row. For example, end 30 with a previous
                            // nLastPos of 18 becomes 12.
                            if (columnEntry.getKey() > 1) {
                                // remove offset for one atomic entity
                                int lTmp = alignmentGroup.atomicEntities.get(0).rows
                                        .get(0).columns
                                        .get(columnEntry.getKey() - 1).nLastPos;
                                lFieldId.endXPosition = String.valueOf(Integer.valueOf(lFieldId.endXPosition)
                                        .intValue()
                                        - lTmp);
                            }
                            lFieldId.columnID = String.valueOf(columnEntry.getKey());
                            // Vertical Form Group
                            if (lFieldId.columnScreenPosition.equals("0")) {
                                // A field whose column came out as 0 is put in the first grid
                                // cell, column 1 and row 1.
                                lFieldId.columnScreenPosition = "1";
                                lFieldId.rowScreenPosition = "1";
                            }
                        }
                    }
                }
            }
        }
        // calculateYPosition walks the node tree and writes rowScreenPosition again for every
        // field it reaches.
        yPosition = 0;
        calculateYPosition(form);
    }

    /**
     * Calculate Y-Position of group header node (main) or Field node(sub-node)
     * in Form.
     * 
     * @param startNode
     *            node whose children are positioned
     * 
     * @return always true
     */
    private boolean calculateYPosition(TDEParentNode startNode)
            {
        boolean mCalculateYPos = true;
        // get current form group children
        List<TDEParentNode> children = this.form.getChildren(startNode);
        // check if group has children form group
        for (TDEParentNode child : children) {
            int thisFieldHeight = 0;
            if (child instanceof FormField) {
                // Get Field Length
                FormField parentField = this.form.findField(((FormField) child).parentField);
                if (null != parentField) {
                    // A field that does not continue its parent's follow-up sequence starts a
                    // fresh row height, so its own height counts in full.
                    if (!((FormField) child)
                            .sequenceMode.equals(parentField.followUpField)) {
                        this.rowHeight = 0;
                    }
                }
                // Get Field Height
                thisFieldHeight += getControlHeight((FormField) child);
                // A field with a height > 1 impacts this field and all fields
                // in opposite sequence under him. All fields in follow-up
                // sequence behind are not impacted.
                if (thisFieldHeight > this.rowHeight) {
                    // Only the part of a field's height beyond the current row height moves y
                    // down. For example, rowHeight 1 and a field of height 3 add 2 and raise
                    // rowHeight to 3, while a later field of height 2 on that row adds nothing.
                    this.yPosition += (thisFieldHeight - this.rowHeight);
                    this.rowHeight = thisFieldHeight;
                }
                // Grid rows count from 1, so y 0 is written as row 1.
                if (this.yPosition == 0) {
                  ((FormField) child).rowScreenPosition = "1";
                } else {
                  ((FormField) child).rowScreenPosition = String.valueOf(this.yPosition);
                }
            }
            // Increase gridrow count in case a GroupBox is shown.
            if (child instanceof FormGroup) {
                FormGroup fg = (FormGroup) child;
                // A shown group box with at least one field or child group takes one line before
                // its content, and one more after its children.
                if (Boolean.valueOf(fg.showGroupBox)
                        && (!fg.firstField.isEmpty() || !fg.firstChildGroup
                        .isEmpty())) {
                    this.yPosition += 1;
                }
                // Horizontal Form Group in case of an Vertical Form
                if (fg.level.equals("1") && !Boolean.valueOf(fg.virtualGroup)) {
                    // A non-virtual level-1 group gets an extra line when its parent group has
                    // more than 100 sub-groups.
                    FormGroup parentGroup = this.form.findGroup(fg.parentGroup);
                    if (parentGroup != null) {
                        if (Integer.valueOf(parentGroup.nrSubGroups) > 100) {
                            this.yPosition += 1;
                        }
                    }
                }
            }
            if (children.size() > 0) {
                if (!calculateYPosition(child))
                    return false;
            }
            if (child instanceof FormGroup) {
                FormGroup fg = (FormGroup) child;
                if (Boolean.valueOf(fg.showGroupBox) && (!fg.firstField.isEmpty() || !fg.firstChildGroup.isEmpty())) {
                    this.yPosition += 1;
                }
            }
        }
        return mCalculateYPos;
    }

    /**
     * Function to get the control height.
     * 
     * @param formField
     *            `FormField`
     * 
     * @return Grid field Height `int`.
     */
    private int getControlHeight(FormField formField) {
        // Height in grid lines. A Label-only field adds nothing for the control and counts only
        // its label height.
        int giControlHeight = 0;
        // No Control = 0
        if (hasControl(formField)) {
            if (WindowsControl.Image.getItemIndex().equals(formField.windowsControl)) {
                giControlHeight = 1;
            } else if (WindowsControl.CheckBox.getItemIndex().equals(formField.windowsControl)) {
                giControlHeight = 1;
            } else if (WindowsControl.ListBoxEnum.getItemIndex().equals(formField.windowsControl)) {
                giControlHeight = 1;
            } else if (WindowsControl.ListBoxString.getItemIndex().equals(formField.windowsControl)) {
                giControlHeight = 1;
            } else if (WindowsControl.NormalString.getItemIndex().equals(formField.windowsControl)) {
                giControlHeight = 1;
            } else if (WindowsControl.ComboBox.getItemIndex().equals(formField.windowsControl)) {
                giControlHeight = 1;
            } else if (WindowsControl.OptionSet.getItemIndex().equals(formField.windowsControl)) {
                // Calculate Height for OptionSet
                giControlHeight = 1;
                // Determine Domain Object
                FourglDomain fglDomain = this.relatedComponents.getRelatedDomain(formField.domain);
                if (null != fglDomain && null != fglDomain.getEnumerations()) {
                    // An option set takes one line per enumeration value. Without a domain or
                    // enumerations it stays 1.
                    giControlHeight = fglDomain.getEnumerations().size();
                }
            } else {
                FourglDomain fglDomain = this.relatedComponents.getRelatedDomain(formField.domain);
                if (null != fglDomain
                        && DomainDataType.findByDescription(fglDomain.getDatatype()) == DomainDataType.TEXT) {
                    // A text domain takes its displayHeight, which must hold a decimal integer.
                    giControlHeight = Integer.valueOf(formField.displayHeight).intValue();
                } else {
                    giControlHeight = 1;
                }
            }
        }
        if (!formField.fieldLabel.isEmpty()) {
            // Add space in case the Label is not on top and the height is great than 1.
            if (!FormFieldLabelPosition.Above.getItemIndex().equals(formField.labelPosition)
                    && hasControl(formField)) {
                // A label that is not above shares the control's first line, so one line less is
                // added. For example, a one-line control with labelHeightDetail 2 gives 2, and the
                // same label above the control gives 3.
                giControlHeight += (Integer.valueOf(formField.labelHeightDetail).intValue() - 1);
            } else {
                giControlHeight += Integer.valueOf(formField.labelHeightDetail).intValue();
            }
        }
        return giControlHeight;
    }

    /**
     * Does the field have a WinControl in grid or not?
     * 
     * @param formField
     *            Pointer to grid Object
     * 
     * @return control => `TRUE`, no Control => `FALSE`
     */
    private boolean hasControl(FormField formField) {
        /* "Label" => No Windows Control */
        return (!WindowsControl.Label.getItemIndex().equals(formField.windowsControl));
    }

    /**
     * Adjust the positions of alignmentgroup fields.
     * <p>
     * Called after all fields have been positioned. Adjust all not yet adjusted
     * fields of the group after the last on the level above
     */
    private void adjustPositionsAlignmentGroups() {
        // First-column alignment runs first. The follow-up pass compares columns from 2 on, whose
        // positions the first pass may already have shifted.
        adjustPositionsAlignmentGroupsFirstColumn();
        adjustPositionsAlignmentGroupsFollowupColumn();
    }

    /**
     * Adjust group alignment for the first column.
     */
    private void adjustPositionsAlignmentGroupsFirstColumn() {
        // Adjust alignment of the first column of the groups having
        // Group Alignment = 1 or a negative Group Alignment
            for (AlignmentGroup alignedGroup : alignedGroupsFirstColumn.values()) {
                // Column 1 of this group's saved row. Every registered group, this one included,
                // is compared against it, and only this group's columns move.
                AlignmentColumn c = alignedGroup.atomicEntities.get(0).rows.get(0).columns.get(1);
                for (Entry<FormGroup, AlignmentGroup> e : alignedGroupsFirstColumn.entrySet()) {
                    // Comparing a group with itself gives differences of 0 and changes nothing.
                    adjustPositionsAlignmentGroupsAdjustColumn(e.getKey(), 1, e.getValue(), c, alignedGroup);
                }
            }
    }

    /**
     * Adjust group alignment for the second one and following columns.
     */
    private void adjustPositionsAlignmentGroupsFollowupColumn() {
        // adjust alignment of the follow-up columns of all alignedGroups
      for (AlignmentGroup lAlGrpi : alignedGroups.values()) {
        // Only the saved rows are aligned here. The rows of each entity are matched to them
        // afterwards in adjustPositionsProcessedGroups.
        TreeMap<Integer, AlignmentColumn> lColsColumns = lAlGrpi.atomicEntities.get(0).rows.get(0).columns;
        // Column 1 was handled in the first-column pass.
        for (Entry<Integer, AlignmentColumn> columnEntry : lColsColumns.tailMap(2, true).entrySet()) {
          for (Entry<FormGroup, AlignmentGroup> e : alignedGroups.entrySet()) {
            adjustPositionsAlignmentGroupsAdjustColumn(e.getKey(), columnEntry.getKey(), e.getValue(), columnEntry.getValue(), lAlGrpi);
          }
        }
      }
    }

    /**
     * Adjust group alignment for a given column (positive or negative)
     * 
     * Align the x-position of each field of a column of the alignment group to
     * the x-position of the column of the sub-group.
     * 
     * @param lThisAlGrpiFormGroup
     *            FormGroup so we know properties of the group in loop
     * @param columnEntryInteger
     *            which is the column number
     * @param lThisAlGrpi
     *            alignment group in the loop
     * @param columnEntryColumn
     *            the alignment column to adjust
     * @param lAlGrpi
     *            alignment group whose following columns are shifted
     */
    private void adjustPositionsAlignmentGroupsAdjustColumn(
            FormGroup lThisAlGrpiFormGroup, Integer columnEntryInteger,
            AlignmentGroup lThisAlGrpi, AlignmentColumn columnEntryColumn,
            AlignmentGroup lAlGrpi) {
        // columns.size() counts every key of the saved row, including entries created by lookups
        // such as column 0. It is therefore a count of entries, not the highest column number.
        if (columnEntryInteger <= lThisAlGrpi.atomicEntities.get(0).rows
                .get(0).columns.size()) {
            // Positions are only ever moved to the right here. A negative difference is only
            // remembered in lNegDiff and subtracted from the next comparison.
            int lPosDiff = 0;
            int lNegDiff = 0;

            // First calculate the offsets to adjust the x positions
            // =====================================================
            if (!Boolean.valueOf(lThisAlGrpiFormGroup.checkBoxesOnly)) {
                // Calculate the distance label to label
                lPosDiff = lThisAlGrpi.atomicEntities.get(0).rows.get(0).columns
                        .get(columnEntryInteger).alignmentPositions.get(1).labelXPosition
                        - columnEntryColumn.alignmentPositions.get(1).labelXPosition;
            } else {
                // Calculate the distance control to label
                lPosDiff = lThisAlGrpi.atomicEntities.get(0).rows.get(0).columns
                        .get(columnEntryInteger).alignmentPositions.get(1).controlXPosition
                        - columnEntryColumn.alignmentPositions.get(1).labelXPosition;
            }
            // A positive label difference moves only the columns after this one; the label itself
            // stays. For example, a label at 10 in the compared group and at 7 here shift the
            // following columns by 3.
            if (lPosDiff > 0) {
                shiftColumnsRight(lAlGrpi, columnEntryInteger + 1, lPosDiff);
            }
            if (lPosDiff < 0) {
                lNegDiff = lPosDiff;
            }

            // In a checkbox-only group the box sits where a label would, so the compared group's
            // control is measured against this label, and its nLastPos against this control.
            // Example: a compared control at 20, this control at 15 and an earlier label
            // difference of -2 give 20 - 15 + 2 = 7.
            if (!Boolean.valueOf(lThisAlGrpiFormGroup.checkBoxesOnly)) {
                // control to control
                lPosDiff = lThisAlGrpi.atomicEntities.get(0).rows.get(0).columns
                        .get(columnEntryInteger).alignmentPositions.get(1).controlXPosition
                        - columnEntryColumn.alignmentPositions.get(1).controlXPosition
                        - lNegDiff;
            } else {
                // Calculate the distance nLastPos to control
                lPosDiff = lThisAlGrpi.atomicEntities.get(0).rows.get(0).columns
                        .get(columnEntryInteger).nLastPos
                        - columnEntryColumn.alignmentPositions.get(1).controlXPosition
                        - lNegDiff;
            }

            // Here the column's own control and nLastPos move, as well as the columns after it.
            if (lPosDiff > 0) {
                columnEntryColumn.alignmentPositions.get(1).controlXPosition += lPosDiff;
                columnEntryColumn.nLastPos += lPosDiff;
                shiftColumnsRight(lAlGrpi, columnEntryInteger + 1, lPosDiff);
            }
            if (lPosDiff < 0) {
                lNegDiff = lPosDiff;
            }

            // Check for nLastPos alignment, but with one exception; never
            // change the nLastPos in the first column of a horizontal-
            // group aligned group.
            if (columnEntryInteger != 1
                    || alignedGroups.containsKey(lThisAlGrpiFormGroup)) {
                // For column 1 this runs only when the compared group is in alignedGroups (group
                // alignment 1). Groups with a negative alignment therefore never push nLastPos of
                // column 1.
                lPosDiff = lThisAlGrpi.atomicEntities.get(0).rows.get(0).columns
                        .get(columnEntryInteger).nLastPos
                        - columnEntryColumn.nLastPos - lNegDiff;
                if (lPosDiff > 0) {
                    columnEntryColumn.nLastPos += lPosDiff;
                    shiftColumnsRight(lAlGrpi, columnEntryInteger + 1, lPosDiff);
                }
            }
        }
    }

    /**
     * Shift all fields to the right starting at the given column.
     * 
     * @param anAlignmentGroup
     *            alignment group
     * @param startFromColumn
     *            1-based group column number withing anAlignmentGroup
     * @param shift
     *            Shift amount, positive or negative
     */
    private void shiftColumnsRight(AlignmentGroup anAlignmentGroup,
            int startFromColumn, int shift) {
        // Only field 1 of each column in the saved row moves, and end positions are left as they
        // are. The lookup creates field 1 if it is absent.
        for (AlignmentColumn c : anAlignmentGroup.atomicEntities.get(0).rows
                .get(0).columns.tailMap(startFromColumn, true).values()) {
            AlignmentPositions alignmentPositions = c.alignmentPositions.get(1);
            alignmentPositions.labelXPosition += shift;
            alignmentPositions.controlXPosition += shift;
            // Every column from startFromColumn on moves. If there is none, nothing changes.
            c.nLastPos += shift;
        }
    }

    /**
     * Returns the maximum value of two int.
     * 
     * @param first
     *            integer
     * @param second
     *            integer
     * 
     * @return int
     **/
    private int max(int first, int second) {
        if (first > second) {
            return first;
        } else {
            return second;
        }
    }

    /**
     * Adjust the column of the processed field preview positions.
     * 
     * @param formGroup
     *            Form group
     * @param lastAtomicEntity
     *            Last Atomic Entity inserted in the form group
     * @param nRow
     *            Row the x position is calculated for
     * @param nColumn
     *            Column number that is to be checked
     * @param nPrevField
     *            Index of the previous field
     * @param nPrevRow
     *            Row number of the previous field
     * @param nPrevCol
     *            Column number of the previous field
     * @param oField
     *            the processed field
     */
    private void adjustPositionsProcessedColumn(FormGroup formGroup,
            AlignmentAtomicEntity lastAtomicEntity, int nRow, int nColumn,
            int nPrevField, int nPrevRow, int nPrevCol, FormField oField) {

        AlignmentGroup ag = alignmentGroups.get(formGroup);
        // tSavedRow is row 0 of entity 0. Each column keeps the largest nLastPos any entity
        // reached, and holds the field-1 positions the other entities are aligned to.
        AlignmentRow tSavedRow = ag.atomicEntities.get(0).rows.get(0);

        // Determine if we have the row of the last field of a column
        // of the previous row
        boolean bFound = false;
        boolean bColumnOfPrevRow = false;
        FormField oNodX = oField;
        // Walks up the parent chain while each parent keeps its children behind it. The chain must
        // end in a field without a parent, otherwise this loop does not stop.
        while (!bFound && !bColumnOfPrevRow) {
            FormField parentField = null;
            if (oNodX != null) {
                parentField = this.form
                        .findField(oNodX.parentField);
            }

            if (parentField != null) {
                if (!Boolean.valueOf(parentField.childFieldsBehind)) {
                    bFound = true;
                }
            } else {
                bFound = true; // it's not child and not sub-child
            }

            if (!bFound) {
                FormField aFormField = null;
                if (parentField != null) {
                    aFormField = this.form
                            .findField(parentField.followUpField);
                }
                // A field outside the sequence of the parent's follow-up field
                // belongs to a column of the previous row
                if (aFormField != null && oNodX != null
                        && !oNodX.sequenceMode.endsWith(aFormField.sequenceMode)) {
                    // A field whose sequenceMode does not end with that of the parent's follow-up
                    // field belongs to a column of the previous row.
                    bColumnOfPrevRow = true;
                } else {
                    bColumnOfPrevRow = false;
                }
                oNodX = parentField;
            }
        }

        // Fields in a column of the previous row skip the label and control adjustment, but their
        // nLastPos still feeds the saved row below.
        if (!bColumnOfPrevRow) {
            // First Adjust Labels
          int nTmp = adjustPositionsProcessedColumnLabel(ag,
                    lastAtomicEntity, nRow, nColumn, nPrevField, nPrevRow, nPrevCol);

            // Adjust Controls
            adjustPositionsProcessedColumnControl(formGroup, lastAtomicEntity, nRow,
                    nColumn, nTmp, nPrevField, nPrevRow);
        }
        int nTmp = lastAtomicEntity.rows.get(nRow).columns
                .get(nColumn).nLastPos;
        // The saved column keeps the largest nLastPos of all entities.
        if (nTmp > tSavedRow.columns.get(nColumn).nLastPos) {
            tSavedRow.columns.get(nColumn).nLastPos = nTmp;
        }

        // When this row ends before the saved row's last column, the next saved column must start
        // after this column's end. For example, nLastPos 20 and a next label at 18 give 20 - 18 +
        // 1 = 3, which moves that label to 21. The lookup of column nColumn + 1 creates it if it
        // is absent.
        if ((lastAtomicEntity.rows.get(nRow).columns.lastKey()).intValue() < (tSavedRow.columns
                .lastKey()).intValue()) {
            int nPosDiff = tSavedRow.columns.get(nColumn).nLastPos
                    - tSavedRow.columns.get(nColumn + 1).alignmentPositions.get(1).labelXPosition
                    + 1;
            if (nPosDiff > 0) {
                // only shift if not for perfect match of start-x and
                // end-x
                shiftColumnsRight(ag, nColumn + 1, nPosDiff);
            }
        }
    }

    /**
     * Adjust the column of the processed field preview positions. Adjust
     * Controls
     * 
     * @param formGroup
     *            Form group
     * @param lastAtomicEntity
     *            Last Atomic Entity inserted in the form group
     * @param nRow
     *            Row the x position is calculated for
     * @param nColumn
     *            Column number that is to be checked
     * @param nFirstLabelPos
     *            x-position of the first field in the current column
     * @param nPrevField
     *            Index of the previous field
     * @param nPrevRow
     *            Row number of the previous field
     */
    private void adjustPositionsProcessedColumnControl(FormGroup formGroup,
            AlignmentAtomicEntity lastAtomicEntity, int nRow, int nColumn,
            int nFirstLabelPos, int nPrevField, int nPrevRow) {
        int nPosDiff = 0;
        FormField nodeX;
        AlignmentPositions p1;
        AlignmentPositions p3;

        AlignmentRow tCurRow = lastAtomicEntity.rows.get(nRow);
        AlignmentGroup ag = alignmentGroups.get(formGroup);
        AlignmentRow tSavedRow = ag.atomicEntities.get(0).rows.get(0);

        int nLastControlPos = -1;
        int nLastControl;
        int mBound = tCurRow.columns.get(nColumn).alignmentPositions.lastKey();

        // Determine the last control of this column
        for (int nI = nLastControl = 1;;) {
            // The last control is the first field, counted from 1, that has no parent or whose
            // parent keeps its children on the same row. Fields under a children-behind parent are
            // passed over. If none is found up to mBound, nLastControlPos stays -1 and
            // nLastControl stays 1.
            FormField parentField;
            nodeX = tCurRow.columns
                    .get(nColumn).formFields.get(nI);
            parentField = this.form
                    .findField(nodeX.parentField);
            p1 = tCurRow.columns.get(nColumn)
                    .alignmentPositions.get(nI);
            if (parentField == null) // it's not child and not sub-child
            {
                if (tCurRow
                        .columns
                        .get(nColumn).formFields.get(1).labelPosition.equals(FormFieldLabelPosition.Above
                            .getItemIndex())) {
                    // With labels above, the control starts at the label's x.
                    p1.controlXPosition = p1.labelXPosition;
                }
                // Normal behavior
                nLastControlPos = p1.controlXPosition;
                nLastControl = nI;
                break;
            }
            if (!Boolean.valueOf(parentField.childFieldsBehind)) {
                if (tCurRow
                        .columns
                        .get(nColumn).formFields.get(1).labelPosition.equals(FormFieldLabelPosition.Above
                            .getItemIndex())) {
                    p1.controlXPosition = p1.labelXPosition;
                }
                // Normal behavior
                nLastControlPos = p1.controlXPosition;
                nLastControl = nI;
                break;
            }
            nI++;
            if (nI > mBound) {
                break;
            }
        }
        AlignmentColumn savedColumn = tSavedRow.columns.get(nColumn);
        AlignmentColumn curColumn = tCurRow.columns.get(nColumn);
        AlignmentPositions savedPositions = savedColumn.alignmentPositions.get(1);
        AlignmentPositions curPositions = curColumn.alignmentPositions.get(nLastControl);

        if (nLastControlPos != -1) {
            // There is a control
            if (nPrevRow < nRow) {
                // On a new row the control is compared with the previous field's control in the
                // saved column; on the same row it is compared with field 1.
                nPosDiff = nLastControlPos
                        - savedColumn.alignmentPositions.get(nPrevField)
                                .controlXPosition;
            } else {
                nPosDiff = nLastControlPos - savedPositions.controlXPosition;
            }

            // -1 comes from the label step and means the column has no label beside its first
            // field.
            if (nFirstLabelPos == -1) {
                if (!WindowsControl.CheckBox.getItemIndex().equals(
                        tCurRow
                                .columns
                                .get(nColumn).formFields.get(nLastControl).windowsControl)
                        && !WindowsControl.OptionSet.getItemIndex()
                                .equals(tCurRow.columns
                                        .get(nColumn).formFields
                                        .get(nLastControl).windowsControl)) {
                    // The column does not contain a label
                    if (savedPositions.controlXPosition == 0) {
                        // Modify the label position which is also the control
                        // position
                        if (nPrevRow < nRow) {
                            // A saved control still at 0 has not been set yet. It takes this
                            // control's position, and the difference is then recomputed.
                            savedPositions.controlXPosition =
                                    lastAtomicEntity.rows
                                            .get(nPrevRow).columns.get(nColumn)
                                            .alignmentPositions.get(nPrevField).controlXPosition;
                        } else {
                            savedPositions.controlXPosition =
                                    tCurRow.columns
                                            .get(nColumn).alignmentPositions
                                            .get(nLastControl).controlXPosition;
                        }
                        nPosDiff = nLastControlPos
                                - savedPositions.controlXPosition;
                    }
                    // check if end of field has to be modified
                    p3 = savedColumn.alignmentPositions.get(0);
                    // Entry 0 of the saved column is compared here, and on the same row its end is
                    // made relative to entry 0 of the previous saved column.
                    if (p3.endPosition < tCurRow.columns.get(nColumn).alignmentPositions
                            .get(nLastControl).endPosition && nPrevRow == nRow) {
                        p3.endPosition = tCurRow.columns.get(nColumn)
                                .alignmentPositions.get(nLastControl).endPosition
                                - tSavedRow.columns.get(nColumn - 1)
                                        .alignmentPositions.get(0).endPosition;
                    }
                }
                // A saved label still at 0 is likewise unset and takes the control position.
                if (savedPositions.labelXPosition == 0) {
                    // Control Offset at label position ...
                    if (nPrevRow < nRow) {
                        savedPositions.labelXPosition = lastAtomicEntity.rows
                                .get(nPrevRow).columns.get(nColumn)
                                .alignmentPositions.get(nPrevField).controlXPosition;
                    } else {
                        savedPositions.labelXPosition = tCurRow.columns
                                .get(nColumn).alignmentPositions
                                .get(nLastControl).controlXPosition;
                        if (tCurRow.columns.get(nColumn).alignmentPositions
                                .get(nLastControl).controlXPosition < tSavedRow.columns
                                .get(nColumn - 1).nLastPos && nPrevRow == nRow)
                        {
                            // On the same row, a control left of the previous column's end is
                            // placed one past that end. For example, control 10 and nLastPos 12
                            // give -3, and the column then moves right by 3 to 13.
                            nPosDiff = nLastControlPos
                                    - tSavedRow.columns.get(nColumn - 1).nLastPos
                                    - 1;
                        }
                    }
                }
            } else {
                // The saved label and control share one x above 1, which means the label slot
                // holds the control.
                if (savedPositions.labelXPosition == savedPositions.controlXPosition
                        && savedPositions.labelXPosition > 1) {
                    // Control Offset at label position ...
                    int nPosDiff2;
                    if (nPrevRow < nRow) {
                        nPosDiff2 = nLastControlPos
                                - savedColumn.alignmentPositions.get(nPrevField).endPosition - 1;
                    } else {
                        nPosDiff2 = nLastControlPos - (savedPositions.endPosition - 1);
                    }
                    if (nPosDiff2 < 0) {
                        int nField;
                        if (nPrevRow < nRow) {
                            nField = nPrevField + 1;
                        } else {
                            nField = 1;
                        }
                        if (savedColumn.nLastPos > tCurRow.columns.get(nColumn).alignmentPositions
                                .get(nLastControl).endPosition) {
                            savedColumn.nLastPos = savedColumn.alignmentPositions
                                    .get(nField).endPosition;
                        } else {
                            // Control lenght gives change
                            savedColumn.nLastPos =
                                    savedColumn.alignmentPositions
                                            .get(nField - 1).endPosition + 1;
                        }
                    }
                }
            }

            // A positive difference moves the saved control, and with it the following saved
            // columns.
            if (nPosDiff > 0) {
                savedPositions.controlXPosition += nPosDiff;
                // Not all Control lenght adjust nlast
                if (nPosDiff != nLastControlPos) {
                    savedColumn.nLastPos += nPosDiff;
                }
                shiftColumnsRight(ag, nColumn + 1, nPosDiff);
            } else {
                if (nPosDiff < 0) {
                    // A negative difference moves the current column's last control, and every
                    // field after it, right by its amount. Labels of checkbox and option-set
                    // fields are not moved.
                    curPositions.controlXPosition -= nPosDiff;
                    // Distribute the negative offset of the control on all
                    // subsequent fields
                    for (Entry<Integer, AlignmentPositions> alignmentPositionEntry : curColumn.alignmentPositions
                            .tailMap(nLastControl + 1, true).entrySet())
                    {
                        p1 = alignmentPositionEntry.getValue();
                        if (!WindowsControl.CheckBox.getItemIndex()
                                .equals(curColumn.formFields
                                        .get(alignmentPositionEntry.getKey()).windowsControl) && !WindowsControl.OptionSet.getItemIndex().equals(
                                        curColumn.formFields.get(alignmentPositionEntry.getKey()).windowsControl)) {
                            p1.labelXPosition -= nPosDiff;
                        }
                        p1.controlXPosition -= nPosDiff;
                        p1.endPosition -= nPosDiff;
                    }
                    // Change the alignment group positions in case of aligned
                    // fields
                    if (savedPositions.controlXPosition ==
                            savedPositions.labelXPosition) {
                        savedPositions.labelXPosition = curPositions.controlXPosition;
                    }
                    // The saved control then takes the moved control position. The saved label
                    // follows when both were equal, and always in a checkbox-only group.
                    savedPositions.controlXPosition = curPositions.controlXPosition;
                    if (Boolean.valueOf(formGroup.checkBoxesOnly)) {
                        savedPositions.labelXPosition = curPositions.controlXPosition;
                    }
                    curColumn.nLastPos -= nPosDiff;
                    curPositions.endPosition -= nPosDiff;
                }
            }
        } else {
            /* No control in last field of current column */
            if (!hasControl(curColumn.formFields.get(nLastControl))) {
                // The last field is a label only. With its label above, the saved control moves
                // one past this column's end. For example, nLastPos 20 and a saved control at 18
                // give 3, which moves the control to 21.
                if (savedPositions.labelXPosition != savedPositions.controlXPosition
                        && curColumn.formFields.get(nLastControl).labelPosition
                                .equals(FormFieldLabelPosition.Above
                                        .getItemIndex()))
                {
                    if (savedPositions.controlXPosition <= curColumn.nLastPos) {
                        nPosDiff = curColumn.nLastPos + 1
                                - savedPositions.controlXPosition;
                        savedPositions.controlXPosition += nPosDiff;
                        savedColumn.nLastPos += nPosDiff;
                    } else {
                        nPosDiff = 0;
                    }
                } else {
                    // Otherwise the saved control is put on the label, and the saved nLastPos
                    // grows to this column's end.
                    savedPositions.controlXPosition = savedPositions.labelXPosition;
                    if (savedColumn.nLastPos < curColumn.nLastPos) {
                        nPosDiff = curColumn.nLastPos - savedColumn.nLastPos;
                        savedColumn.nLastPos += nPosDiff;
                    } else {
                        nPosDiff = 0;
                    }

                    // Also check control x2
                    if ((curPositions.endPosition + 1) > savedPositions.endPosition) {
                        // Takes this field's end when it is not less than the saved end.
                        savedPositions.endPosition = curPositions.endPosition;
                    }
                }

                // A difference of 0 leaves the following columns where they are.
                shiftColumnsRight(ag, nColumn + 1, nPosDiff);
            }
        }
    }

    /**
     * Adjust the column of the processed field preview positions.
     * 
     * First Adjust Label
     * 
     * @param ag
     *            Alignment group of the form group
     * @param lastAtomicEntity
     *            Last Atomic Entity inserted in the form group
     * @param nRow
     *            Row the x position is calculated for
     * @param nColumn
     *            Column number that is to be checked
     * @param nPrevField
     *            Index of the previous field
     * @param nPrevRow
     *            Row number of the previous field
     * @param nPrevCol
     *            Column number of the previous field
     * 
     * @return first label x-position value
     */
    private int adjustPositionsProcessedColumnLabel(AlignmentGroup ag,
            AlignmentAtomicEntity lastAtomicEntity, int nRow, int nColumn,
            int nPrevField, int nPrevRow, int nPrevCol) {
        // Offset for -1 as start point
        int nPosDiff = 0;
        AlignmentRow tCurRow = lastAtomicEntity.rows.get(nRow);
        AlignmentRow tSavedRow = ag.atomicEntities.get(0).rows.get(0);

        AlignmentColumn cd;
        int nTmp = -1;

        // Get first label x Position
        int iFirstLabelPos = -1;

        AlignmentRow r = lastAtomicEntity.rows
                .get(nRow);
        String labelPosition = null;
        if (r != null) {
            AlignmentColumn c = r.columns
                    .get(nColumn);
            if (c != null) {
                FormField f = c.formFields
                        .get(1);
                if (f != null) {
                    labelPosition = f.labelPosition;
                }
                // Only a first field whose label is not above gives a label x. Otherwise
                // iFirstLabelPos stays -1, no label adjustment is made, and -1 is returned.
                if (labelPosition != null) {
                    if (!FormFieldLabelPosition.Above.getItemIndex().equals(
                            labelPosition)
                            && c.alignmentPositions.containsKey(1)) {
                      iFirstLabelPos = c.alignmentPositions
                                .get(1).labelXPosition;
                    }
                }
            }
        }

        AlignmentColumn savedColumn = tSavedRow.columns.get(nColumn);
        AlignmentPositions savedPositions = savedColumn.alignmentPositions.get(1);

        if (iFirstLabelPos != -1) {
            if (nPrevRow < nRow) {
                cd = lastAtomicEntity.rows.get(nPrevRow)
                        .columns.get(nPrevCol);
                if (cd.formFields.get(nPrevField) != null
                        && Boolean.valueOf(cd.formFields.get(
                                nPrevField).childFieldsBehind)) {
                    // Under a children-behind field on an earlier row, the label is expected two
                    // past the previous field's end (one space plus one). For example, previous
                    // end 15 and a label at 20 give 20 - 17 = 3.
                    nTmp = cd.alignmentPositions.get(nPrevField).endPosition;
                    nPosDiff = iFirstLabelPos - (nTmp + 1 + 1);
                    // This is the difference for the usual case of +2
                }
            }
            // Usual case (+2)
            if (nTmp == -1) {
                // Get the last alignment position of the previous column
                AlignmentColumn c = tSavedRow.columns.get(nColumn - 1);

                if ((iFirstLabelPos < c.nLastPos && (nColumn > 1))) {
                    // A label left of the previous column's end gives a negative difference that
                    // places it one past that end. For example, label 12 and nLastPos 15 give -4,
                    // and the label moves to 16.
                    nPosDiff = iFirstLabelPos - c.nLastPos - 1;
                    // In this case, a fixed offset of 1 is required
                } else {
                    // Apply the offset of the last column
                    Integer lp = c.alignmentPositions.get(1).labelXPosition;
                    if (lp == null) {
                        lp = 0;
                    }
                    // Otherwise the label is compared with field 1 of the previous saved column.
                    // For column 1 that is column 0, created by the lookup with zero positions.
                    nPosDiff = iFirstLabelPos - lp;
                }
            }

            if (nPosDiff > 0) {
                shiftColumnsRight(ag, nColumn + 1, nPosDiff);
            } else {
                if (nPosDiff < 0) {
                    // Distribute the negative offset fo the label on all
                    // subsequent fields
                    AlignmentColumn c4 = tCurRow.columns.get(nColumn);
                    // A negative difference moves every field of the current column right by its
                    // amount. Entry 0 is skipped, and -1 markers stay -1.
                    for (AlignmentPositions alignmentPosition : c4.alignmentPositions
                            .tailMap(ROWLOWERBOUND, true).values()) {
                        if (alignmentPosition.labelXPosition != -1) {
                            alignmentPosition.labelXPosition -= nPosDiff;
                        }
                        if (alignmentPosition.controlXPosition != -1) {
                            alignmentPosition.controlXPosition -= nPosDiff;
                        }
                        alignmentPosition.endPosition -= nPosDiff;
                    }
                    // Change the alignment group positions in case of aligned
                    // fields
                    if (nPrevRow == nRow) {
                        // The saved label follows only when the previous field is on the same row.
                        savedPositions.labelXPosition = c4.alignmentPositions
                                .get(1).labelXPosition;
                    }
                    c4.nLastPos -= nPosDiff;
                }
            }
            lastAtomicEntity.rows.put(nRow, tCurRow);
            ag.atomicEntities.get(0).rows.put(0, tSavedRow);
        }
        return iFirstLabelPos;
    }

    /**
     * Adjust all examined columns in a group.
     */
    private void adjustPositionsProcessedGroups() {
        int lColField;
        int lUbound = 0, lLastControl = 0;
        int lTmp;
        int lAEId;
        int lRow;
        int lColId;
        int nPosDiff2 = 0;
        AlignmentColumn tCurCol = new AlignmentColumn();
        AlignmentColumn tSavedCol = new AlignmentColumn();
        FormField oNodX = null;

        // Group-level alignment of the saved rows must run before each entity row is matched to
        // them.
        adjustPositionsAlignmentGroups();
        for (Entry<FormGroup, AlignmentGroup> groupEntry : alignmentGroups
                .entrySet()) {
            AlignmentGroup lGroup = groupEntry.getValue();
            // Entity 0 and row 0 hold the saved positions, so entities and rows are walked from 1.
            for (Entry<Integer, AlignmentAtomicEntity> entryAtomicEntity : lGroup.atomicEntities
                    .tailMap(1, true).entrySet()) {
                lAEId = entryAtomicEntity.getKey();
                for (Entry<Integer, AlignmentRow> entryRow : entryAtomicEntity
                        .getValue().rows.tailMap(1, true).entrySet()) {
                    lRow = entryRow.getKey();
                    AlignmentRow r = entryRow.getValue();
                    for (Entry<Integer, AlignmentColumn> entryColumn : r.columns
                            .tailMap(r.firstColumn, true).entrySet()) {
                        lColId = entryColumn.getKey();
                        // Loop all columns
                        tCurCol = entryColumn.getValue();
                        tSavedCol = lGroup.atomicEntities.get(0).rows
                                .get(0).columns.get(lColId);

                        // Find the last control of this column
                        lUbound = tCurCol.alignmentPositions.lastKey();
                        // lUbound + 1 means that no last control was found. It stays so when the
                        // search below finds none, and the check before the control step then
                        // skips that step.
                        lLastControl = lUbound + 1;

                        // This is the same last-control rule as in
                        // adjustPositionsProcessedColumnControl. oNodX keeps the field where the
                        // search stopped, and the children-behind checks below use it.
                        for (lTmp = 1;;) {
                            oNodX = tCurCol.formFields.get(lTmp);
                            FormField parentField = form.findField(oNodX.parentField);
                            if (parentField == null) {
                                // Normal behavior
                                lLastControl = lTmp;
                                break;
                            }
                            // a parent node exists
                            if (!Boolean
                                    .valueOf(parentField.childFieldsBehind)) {
                                // Normal behavior
                                lLastControl = lTmp;
                                break;
                            }
                            lTmp++;
                            if (lTmp > lUbound) {
                                break;
                            }
                        }
                        AlignmentPositions pc = tCurCol.alignmentPositions
                                .get(1);
                        AlignmentPositions ps = tSavedCol.alignmentPositions
                                .get(1);
                        // Adjust Label
                        if (pc.labelXPosition != -1
                                && pc.labelXPosition < ps.labelXPosition) {
                            // A label left of the saved label moves right by the difference. For
                            // example, 8 against 12 moves the fields by 4. The loop covers fields
                            // 1 to lUbound.
                            int nPosDiff = ps.labelXPosition - pc.labelXPosition;
                            // Distribute the offset of the label on
                            // the subsequent fields
                            for (int lField2 = 1; lField2 <= lUbound; lField2++) {
                                AlignmentPositions p1 = tCurCol.alignmentPositions
                                        .get(lField2);
                                if (p1.labelXPosition != -1) {
                                    p1.labelXPosition += nPosDiff;
                                }
                                if (p1.controlXPosition != -1) {
                                    p1.controlXPosition += nPosDiff;
                                }
                                p1.endPosition += nPosDiff;
                            }
                            tCurCol.nLastPos += nPosDiff;
                            if (Boolean
                                    .valueOf(oNodX.childFieldsBehind)) {
                                // Only from row 1, and only when the field has children, the same
                                // column is also moved in every later row of the entity.
                                if (lRow == 1 && form.getChildren(oNodX).size() > 0) {
                                    // Adjust all columns in the group behind this column
                                    shiftColumnFields(entryAtomicEntity.getValue(), lColId,
                                            nPosDiff);
                                }
                            }
                        }
                        // AdjustControl
                        // Not in case of Checkboxonly group
                        if (!Boolean.valueOf(
                                groupEntry.getKey().checkBoxesOnly)) {
                            if (lLastControl <= tCurCol.alignmentPositions
                                    .lastKey()) {
                                // Unlike the label step, the control is aligned in both
                                // directions, and only the fields from the last control on are
                                // moved.
                                if (pc.controlXPosition != -1) {
                                    if (pc.controlXPosition != ps.controlXPosition)
                                    {
                                        int nPosDiff = ps.controlXPosition - pc.controlXPosition;
                                        // Distribute the offset of the
                                        // control on all subsequent fields
                                        for (Entry<Integer, AlignmentPositions> entryAlignmentPositions : tCurCol.alignmentPositions
                                                .tailMap(lLastControl, true).entrySet())
                                        {
                                            lColField = entryAlignmentPositions.getKey();
                                            AlignmentPositions p1 = entryAlignmentPositions.getValue();
                                            // Special for checkbox in label place change
                                            if (p1.labelXPosition != -1 && (lColField > lLastControl) ||
                                                    FormFieldLabelPosition.Above.getItemIndex().equals(
                                                            tCurCol.formFields.get(ROWLOWERBOUND).labelPosition)) {
                                                // && binds before ||. A label therefore moves for
                                                // fields after the last control that have one, and
                                                // for every field when field 1 has its label above.
                                                p1.labelXPosition += nPosDiff;
                                            }
                                            if (p1.controlXPosition != -1) {
                                                p1.controlXPosition += nPosDiff;
                                            }
                                            p1.endPosition += nPosDiff;
                                        }
                                        tCurCol.nLastPos += nPosDiff;
                                        if (Boolean.valueOf(oNodX.childFieldsBehind)) {
                                            if (lRow == 1 && form.getChildren(oNodX).size() > 0) {
                                                // Adjust all columns in the group behind this column
                                                shiftColumnFields(entryAtomicEntity.getValue(),
                                                        lColId, nPosDiff);
                                            }
                                        }
                                    }
                                }
                            }
                        } // Don't process control for CheckBoxesOnly
                        // Go through all fields and change the empty first one x2 position
                        for (Entry<Integer, AlignmentPositions> entryAlignmentPositions : tCurCol.alignmentPositions
                                .tailMap(ROWLOWERBOUND, true).entrySet())
                        {
                            lColField = entryAlignmentPositions.getKey();
                            AlignmentPositions p1 = entryAlignmentPositions.getValue();
                            if (p1.labelXPosition == -1 && p1.controlXPosition != -1) {
                                if (WindowsControl.CheckBox.getItemIndex().equals(
                                        tCurCol.formFields.get(lColField).windowsControl)
                                        || WindowsControl.OptionSet.getItemIndex().equals(
                                                tCurCol.formFields.get(lColField).windowsControl)) {
                                    FormGroup fg = form.findGroup(tCurCol.formFields
                                            .get(lColField).groupID);
                                    if (fg != null) {
                                        if (Boolean.valueOf(fg.checkBoxesOnly)) {
                                            if (lColField == ROWLOWERBOUND) {
                                                // The offset between field 1's box and the saved
                                                // label is taken at field 1 and applied to every
                                                // later such field. nPosDiff2 is declared outside
                                                // all loops, so it keeps its last value across
                                                // columns and groups.
                                                nPosDiff2 = p1.controlXPosition - ps.labelXPosition;
                                            }
                                            // Offset accordingly in case of checkboxonly to have the labels
                                            // and controls aligned
                                            p1.controlXPosition -= nPosDiff2;
                                            p1.endPosition -= nPosDiff2;
                                        }
                                    }
                                    // The -1 marker becomes 1 for checkboxes and option sets, so
                                    // savePositions writes their label position.
                                    p1.labelXPosition += 2;
                                }
                            }
                            // All controls of fields which have a label on top must have the label as control
                            // position
                            if (FormFieldLabelPosition.Above
                                    .getItemIndex()
                                    .equals(tCurCol.formFields.get(
                                            lColField).labelPosition)) {
                                if (p1.controlXPosition != -1) {
                                    // End position remains the same
                                    p1.labelXPosition = p1.controlXPosition;
                                }
                            }
                        }
                        lGroup.atomicEntities.put(lAEId,
                                entryAtomicEntity.getValue());
                        lGroup.atomicEntities.get(lAEId).rows.get(lRow).columns
                                .put(lColId, tCurCol);
                        lGroup.atomicEntities.get(0).rows.get(0).columns
                                .put(lColId, tSavedCol);
                    }
                }
            }
        }
    }

    /**
     * Adjust all columns in the group behind a given column.
     * 
     * @param alignmentAtomicEntity
     *            AlignmentGroup to adjust
     * @param column
     *            Given group column
     * @param shift
     *            shift amount, either positive or negative
     */
    private void shiftColumnFields(
            AlignmentAtomicEntity alignmentAtomicEntity, int column, int shift) {
        AlignmentColumn c1;

        // Rows from 2 on are moved; row 1 is the row the shift comes from.
        for (AlignmentRow ar : alignmentAtomicEntity.rows.tailMap(
                2, true).values()) {
            // Rows that end before the column are skipped instead of gaining an empty column
            // through the lookup.
            if (column <= ar.columns.lastKey()) {
                c1 = ar.columns.get(column);
                for (AlignmentPositions alignmentPosition : c1.alignmentPositions
                        .tailMap(ROWLOWERBOUND, true).values()) {
                    if (alignmentPosition.labelXPosition != -1) {
                        alignmentPosition.labelXPosition += shift;
                    }
                    if (alignmentPosition.controlXPosition != -1) {
                        alignmentPosition.controlXPosition += shift;
                    }
                    alignmentPosition.endPosition += shift;
                }
                c1.nLastPos += shift;
            }
        }
    }

    /**
     * This procedure will align groups recursively from FormGroup 1.
     * 
     * @param oCurGroup
     *            the current group node
     */
    private void alignGroups(TDEParentNode oCurGroup) {
        // check if group has children form group
        List<TDEParentNode> children = this.form.getChildren(oCurGroup);
        // A group with children starts as checkbox-only. Any child group, or any field other than
        // a checkbox or option set, clears the flag.
        if (children.size() > 0 && oCurGroup instanceof FormGroup) {
            ((FormGroup) oCurGroup).checkBoxesOnly = String.valueOf(true);
        }
        for (TDEParentNode oCurGroupChild : children) {
            if (oCurGroupChild instanceof FormGroup) {
                if (oCurGroup instanceof FormGroup) {
                    ((FormGroup) oCurGroup).checkBoxesOnly = String.valueOf(false);
                }
                alignGroups(oCurGroupChild);
            } else if (oCurGroupChild instanceof FormField) {
                FormGroup groupOfField = null;
                if(oCurGroup instanceof FormGroup){
                      groupOfField = (FormGroup) oCurGroup;
                      
                }else {
                      // Fields directly under a node that is not a group are placed in group "1".
                      groupOfField = this.form.findGroup("1");
                }
                AlignmentGroup anAlignmentGroup = alignmentGroups
                        .get(groupOfField);
                if (anAlignmentGroup == null) {
                    anAlignmentGroup = new AlignmentGroup();
                    alignmentGroups.put(groupOfField, anAlignmentGroup);
                }
                // Register the group for alignment according to its group
                // alignment value
                int al = Integer.valueOf(groupOfField.groupAlignment);
                // Group alignment 1 registers the group for all columns, a negative value only for
                // the first column, and any other value for none. groupAlignment must hold a
                // decimal integer.
                if (al == 1) {
                    alignedGroups.put(groupOfField,
                            anAlignmentGroup);
                    alignedGroupsFirstColumn.put(
                            groupOfField, anAlignmentGroup);
                } else if (al < 0) {
                    alignedGroupsFirstColumn.put(
                            groupOfField, anAlignmentGroup);
                }

                // Every field met directly under a group starts a new atomic entity, and its
                // children and followers are placed inside that entity.
                anAlignmentGroup.addAlignmentAtomicEntity();
                // Starts at row 1, column 1, field 1, with 1 also as the previous field, row and
                // column.
                positionFieldsOfAtomicEntity((FormField) oCurGroupChild,
                        groupOfField, 1, 1, 1, 1, 1, 1);
                if (!WindowsControl.CheckBox.getItemIndex().equals(
                        ((FormField) oCurGroupChild).windowsControl)
                        && !WindowsControl.OptionSet.getItemIndex().equals(
                                ((FormField) oCurGroupChild).windowsControl)) {
                    // Groups with at least one other windows control type
                    groupOfField.checkBoxesOnly = String.valueOf(false);
                }
            }
        }
    }

    /**
     * Calculate the x positions of the fields.
     */
    public void calculateAlignmentPositions() {
        // The order matters: the tables are built first, then adjusted once all groups are known,
        // then written to the fields. The tables are not cleared, so a second call on one instance
        // starts from the first call's tables.
        alignGroups(form);
        adjustPositionsProcessedGroups();

        savePositions();
    }

    /**
     * Position a single field and change column information when needed.
     * 
     * The table alignmentPositions holds, per field, the label start, the
     * control start and the end position. nLastPos of the column is used to
     * calculate the label start and control start.
     * <p>
     * Only called by positionFieldsOfAtomicEntity
     * 
     * @param lIndex
     *            the field to position
     * @param fg
     *            the group of the field
     * @param lastAtomicEntity
     *            Current group, row and column
     * @param nRow
     *            current row number
     * @param nColumn
     *            current column number
     * @param nField
     *            current field number in column
     * @param nPrevField
     *            Previous field
     * @param nPrevRow
     *            Previous row number
     * @param nPrevCol
     *            Previous column number
     */
    private void positionField(FormField lIndex, FormGroup fg,
            AlignmentAtomicEntity lastAtomicEntity, int nRow, int nColumn,
            int nField, int nPrevField, int nPrevRow, int nPrevCol) {
        int aField = nPrevField;
        int aCol = nPrevCol;
        // A field without a parent that is not field 1 of column 1 keeps 0 and starts at x 2. The
        // first field of the entity starts from -1, which puts it at x 1.
        int lLastFieldEndPos = 0;
        int lNoControlOffset = 0;

        AlignmentColumn tCurCol = lastAtomicEntity.rows.get(nRow).columns
                .get(nColumn);
        FormField parentField;

        if (!WindowsControl.CheckBox.getItemIndex().equals(
                lIndex.windowsControl)
                && !WindowsControl.OptionSet.getItemIndex().equals(
                        lIndex.windowsControl)) {
            // Groups with at least one other windows control type
            // than checkbox are not checkbox only anymore
            fg.checkBoxesOnly = String.valueOf(false);
        }
        // Sets addLabelLength and addControlLength, which the steps below use. Both are
        // overwritten for every field.
        determineLengthAdditions(lIndex);
        parentField = this.form.findField(lIndex.parentField);
        if (parentField != null) {
            if (Boolean.valueOf(parentField.childFieldsBehind)) {
                // With children behind the parent, the field stays in the same column and starts
                // after the previous field. The first field on a new row is measured from field 1
                // of that column in the previous row.
                aCol = nColumn;
                if (nPrevRow < nRow && nField == 1) {
                    aField = nField;
                } else {
                    aField = nField - 1;
                }
                // Parent node has no control
                // Offset due missing control in label space
                if (!hasControl(parentField)) {
                    // A parent without a control leaves its label space one shorter, so the child
                    // starts one position earlier.
                    lNoControlOffset = 1;
                }
            } else {
                // Children on the same row start after field 1 of the column to the left.
                aCol = nColumn - 1;
                aField = 1;
            }
            if (nPrevCol <= 0) {
                aCol = 1;
            }
            // If the previous position was never set, the lookup creates it with end 0.
            lLastFieldEndPos = lastAtomicEntity.rows
                    .get(nPrevRow).columns.get(aCol).alignmentPositions.get(aField).endPosition
                    - lNoControlOffset;
        } else if (nField == 1 && nColumn == 1) {
            // Parent field is out of scope because it is in parent group
            lLastFieldEndPos = -1;
        }
        tCurCol.formFields.put(nField, lIndex);

        AlignmentPositions p1 = tCurCol.alignmentPositions.get(nField);

        // A label is placed on its own only when it has a length and text, and the field is not a
        // checkbox or option set. Those two carry their label inside the control length.
        if (Integer.valueOf(lIndex.labelLengthDetail) != 0
                && !lIndex.fieldLabel.isEmpty()
                && !WindowsControl.CheckBox.getItemIndex().equals(
                        lIndex.windowsControl)
                && !WindowsControl.OptionSet.getItemIndex().equals(
                        lIndex.windowsControl)) {
            // One space follows the previous end. For example, previous end 9 puts the label at
            // 11, and a label length of 10 gives nLastPos 21. A control of length 8 beside it then
            // starts at 22, nLastPos becomes 30 and the end 29. With the label above, the control
            // starts at 11 and nLastPos is max(19, 21) = 21.
            p1.labelXPosition = lLastFieldEndPos + INTERFLD_SPACE_IB + 1;
            tCurCol.nLastPos = p1.labelXPosition + addLabelLength;
            tCurCol.setContains(nField, Contains.LABEL);

            // Adjust the height of the row in case of positioning the label above
            AlignmentRow rd = lastAtomicEntity.rows.get(nRow);

            if (FormFieldLabelPosition.Above.getItemIndex().equals(
                    lIndex.labelPosition) && hasControl(lIndex)) {
                // A label above a control reserves labelHeightDetail lines above the row. Without
                // a control it reserves one line less, because the label sits on the control's
                // line. The row keeps the largest value among its fields.
                rd.labelAboveHeight = max(rd.labelAboveHeight,
                        Integer.valueOf(lIndex.labelHeightDetail));
            } else if (FormFieldLabelPosition.Above.getItemIndex().equals(
                    lIndex.labelPosition) && !hasControl(lIndex)) {
                rd.labelAboveHeight = max(rd.labelAboveHeight,
                        Integer.valueOf(lIndex.labelHeightDetail) - 1);
            }

            if (!hasControl(lIndex)) {
                rd.labelAboveHeight = max(rd.labelAboveHeight, 0);
                // In this case the label goes in the control position if it is ofthe type label above
                if (FormFieldLabelPosition.Above.getItemIndex().equals(
                        lIndex.labelPosition)) {
                    // For a label-only field with the label above, the label's x serves as the
                    // control x; otherwise the control x follows the label.
                    p1.controlXPosition = p1.labelXPosition;
                } else {
                    p1.controlXPosition = p1.labelXPosition + addLabelLength;
                }
            } else {
                // It contains a label and a control
                tCurCol.setContains(nField, Contains.CONTROL);
                tCurCol.setContains(nField, Contains.LABEL);
                if (FormFieldLabelPosition.Above.getItemIndex().equals(
                        lIndex.labelPosition)) {
                    p1.controlXPosition = p1.labelXPosition;
                    tCurCol.nLastPos = max((p1.controlXPosition
                            + addControlLength), tCurCol.nLastPos);
                } else {
                    p1.controlXPosition = tCurCol.nLastPos + 1;
                    tCurCol.nLastPos = tCurCol.nLastPos + 1 + addControlLength;
                }
            }
        } else if (hasControl(lIndex)) {
            if (Integer.valueOf(lIndex.labelLengthDetail) != 0
                    && !lIndex.fieldLabel.isEmpty()) {
                // A checkbox or option set with a label is flagged CHECKBOX, and its label width
                // is part of addControlLength.
                tCurCol.setContains(nField, Contains.CONTROL);
                tCurCol.setContains(nField, Contains.CHECKBOX);
            } else {
                // only control
                tCurCol.setContains(nField, Contains.CONTROL);
            }
            // -1 marks a field without a label; savePositions leaves its label output unchanged.
            p1.labelXPosition = -1;
            p1.controlXPosition = lLastFieldEndPos + INTERFLD_SPACE_IB + 1;
            tCurCol.nLastPos = p1.controlXPosition + addControlLength;
        } else {
            // No label, no control, just fill start and end
            p1.labelXPosition = -1;
            p1.controlXPosition = lLastFieldEndPos + INTERFLD_SPACE_IB + 1;
            // With neither label nor control the field has no width, and its end is one left of
            // its start.
            tCurCol.nLastPos = p1.controlXPosition;
        }
        // end position of the field which is padding space minus 1
        p1.endPosition = tCurCol.nLastPos - 1;

    }

    /**
     * Determine the length of the field label and control.
     */
    private void determineLengthAdditions(FormField lIndex) {
        FormField ff = lIndex;
        addLabelLength = 0;
        // fieldLength, labelLengthDetail and the other size strings must hold decimal integers,
        // otherwise Integer.valueOf throws NumberFormatException.
        addControlLength = Integer.valueOf(ff.fieldLength);

        // Special treatment for checkboxes and option sets
        if (WindowsControl.CheckBox.getItemIndex().equals(ff.windowsControl)) {
            if (!ff.fieldLabel.isEmpty()) {
                // A checkbox is its label length plus 2 for the box, so a label of 12 gives 14.
                // Without a label it is only 2.
                addControlLength = Integer.valueOf(ff.labelLengthDetail) + ENUM_CHKBOX_LEN;
            } else {
                addControlLength = ENUM_CHKBOX_LEN;
            }
        } else if (WindowsControl.OptionSet.getItemIndex().equals(ff.windowsControl)) {
            // An option set is its field length plus 2.
            addControlLength = Integer.valueOf(ff.fieldLength) + ENUM_CHKBOX_LEN;
        } else {
            // Only other controls get a separate label width.
            addLabelLength = Integer.valueOf(ff.labelLengthDetail);
        }

        // Incorporate the reference result for Enums
        FourglDomain fglDomain = this.relatedComponents.getRelatedDomain(ff.domain);
        if (null != fglDomain && fglDomain.getEnumerations() != null) {
          // With ENUM_ARROW_LEN and ENUM_ZOOM_LEN both 0, these additions leave the length
          // unchanged.
          addControlLength += ENUM_ARROW_LEN;
        }
        // The incorporation of the value for the field zoom button
        if (!ZoomType.getByItemIndex(ff.zoomType).equals(ZoomType.No)) {
          addControlLength += ENUM_ZOOM_LEN;
        }
        // A label above makes the control at least as wide as the label. For example, label 15 and
        // field 8 give 15.
        if (FormFieldLabelPosition.Above.getItemIndex().equals(
                ff.labelPosition) && hasControl(lIndex)) {
            addControlLength = max(addControlLength,
                    Integer.valueOf(ff.labelLengthDetail));
        }
    }

    /**
     * Position the fields according to their attributes.
     * 
     * Calculate the positions by recursively traversing thru the fields of the
     * atomic entity. Call itself for the child fields of a field.
     * <p>
     * This is a recursive function. Each time entering it means that we go one
     * level deeper in the values of the field attributes 'Children Behind' and
     * 'Sequence Mode'.
     * <p>
     * We think in columns of the alignment table when we use variables nColumn
     * and nPrevCol. These have their own sequential numbering.
     * <p>
     * A complete table of fields will be created. In each column of this table
     * each field has its own position (aField).
     * 
     * @param oField
     *            the given field
     * @param formGroup
     *            the parent group
     * @param nRow
     *            the row index
     * @param nColumn
     *            column index
     * @param nField
     *            field index
     * @param nPrevField
     *            previous field index
     * @param nPrevRow
     *            previous row index
     * @param nPrevCol
     *            previous column index
     */
    private void positionFieldsOfAtomicEntity(FormField oField,
            FormGroup formGroup, int nRow, int nColumn, int nField,
            int nPrevField, int nPrevRow, int nPrevCol) {
        // Transfer local copy of offset
        aColumn = nColumn;
        // aColumn, set just above, is an instance field. AlignmentRow reads it when a row is
        // created, and the recursive calls below overwrite it, so it is restored after the child
        // branch.
        int aField = nField;

        AlignmentGroup fg = alignmentGroups.get(formGroup);
        AlignmentAtomicEntity lastAtomicEntity = fg
                .getLastAlignmentAtomicEntity();
        // make sure the row exists
        lastAtomicEntity.rows.get(nRow);

        positionField(oField, formGroup, lastAtomicEntity, nRow, aColumn,
                aField, nPrevField, nPrevRow, nPrevCol);

        boolean bColumnProcessed = false;
        // First determine if the column is processed; only processed columns are adusted.
        List<TDEParentNode> children = this.form.getChildren(oField);
        if (children.size() > 0) {
            // a child node exists
            if (!Boolean.valueOf(oField.childFieldsBehind)) {
                // A field with only parent node does not get processed;
                // its child field, though, does get processed
                bColumnProcessed = true;
            }
        } else {
            bColumnProcessed = true;
        }

        // make sure to save the initial position before we start
        // going deeper into the tree
        int nCurField = aField;
        int nCurColumn = aColumn;

        // Follow the downward branch from the current node only after
        // having performed the adjustment of the current column, in case
        // we need to do that
        if (bColumnProcessed) {
            // Adjust the column of the processed field preview
            // positions
            adjustPositionsProcessedColumn(formGroup, lastAtomicEntity, nRow,
                    aColumn, nPrevField, nPrevRow, nPrevCol, oField);
            if (children.size() > 0) {
                // Children on the same row go to the next column and start at field index 1
                // (aField 0 plus 1 in the call below). Children behind their parent stay in this
                // column at the next field index.
                if (!Boolean.valueOf(oField.childFieldsBehind)) {
                    // Children-on-the-same-row sequence happens only after
                    // adjusting the column positions
                    aColumn++;
                    aField = 0;
                }
            }
        }

        // Call ourself recursively for the first child; its siblings are
        // reached through the next field
        Iterator<TDEParentNode> iterator = children.iterator();
        if (iterator.hasNext()) {
            TDEParentNode oCurFieldChild = iterator.next();
            // Only the first child is passed; its siblings are reached through nextField further
            // down. The child gets this field's index as its previous field, and this row as its
            // previous row.
            positionFieldsOfAtomicEntity((FormField) oCurFieldChild, formGroup,
                    nRow, aColumn, aField + 1, aField, nRow, nCurColumn);
        }

        // Restore; this is to ensure that all children on same row
        // as parent are in the same column
        aColumn = nCurColumn;
        aField = nCurField;

        // Follow the offset branch (down on the same level); the next field
        // goes on the next free row
        FormField parentField = this.form.findField(oField.parentField);
        // Only fields with a parent follow nextField. Fields directly under a group are reached
        // from the loop in alignGroups instead.
        if (parentField != null) {
            // only when we have a sub-field, then we call followup field
            FormField nextField = this.form.findField(oField.nextField);
            if (nextField != null) {
                // The next sibling goes one row below the highest row created so far in this
                // entity. It starts at field 1 of the restored column and keeps this field's
                // previous row, column and field.
                positionFieldsOfAtomicEntity(nextField,
                        formGroup, (lastAtomicEntity.rows.lastKey()) + 1,
                        aColumn, 1, nPrevField, nPrevRow, nPrevCol);
            }
        }
    }

}
