/*
 * Gives form generators a shared base that works on one PhysicalFormLayout and a RelatedComponents
 * cache. It takes the controller's two-character package prefix from the layout's parent. It reads
 * label lengths and column maximum lengths as strings. Through ensureLabel, it makes sure that a
 * label a form field refers to from another package also exists under the controller's own prefix,
 * creating it through the CM component only when the CM store lacks it.
 */
package com.branerix.ln.studio.common.core.model.tde.concrete;

import com.branerix.ln.studio.common.core.FourglstudioEnums;
import com.branerix.ln.studio.common.core.cache.RelatedComponents;
import com.branerix.ln.studio.common.core.cm.provider.CMFactory;
import com.branerix.ln.studio.common.core.cm.provider.ICMComponent;
import com.branerix.ln.studio.common.core.cm.provider.ICMStore;
import com.branerix.ln.studio.common.core.model.tde.TDEPropertiesFile;
import com.branerix.ln.studio.common.core.ps.ProjectProperties;
import com.branerix.ln.studio.common.core.tde.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public abstract class FormGenerator {
	private PhysicalFormLayout physicalFormLayout;
	private RelatedComponents relatedComponents;

	public FormGenerator(PhysicalFormLayout physicalFormLayout,
			RelatedComponents relatedComponents) {
		this.physicalFormLayout = physicalFormLayout;
		this.relatedComponents = relatedComponents;
	}
	
	/**
	 * The parent must be a DR_Controller, and its name must have at least two characters, or the
	 * cast or the substring throws.
	 */
	protected String getPackageString() {
		return ((DR_Controller) physicalFormLayout.getParent()).getName()
				.substring(0, 2);
	}

	/**
	 * Uses the length of the first label variant of the cached label, and gives "0" when the label
	 * is not cached or has no variants.
	 */
	protected String getLabelLength(String label) {
		DR_Label labelTDE = (DR_Label) relatedComponents
				.getRelatedTDEFromCache(FourglStudioFileExtensions.ComponentFileType.Label, label);
		if (labelTDE != null
				&& labelTDE.getLabelVariants().size() > 0)
			return ((LabelVariant) labelTDE.getLabelVariants().get(0)).length;
		return "0";
	}
	
	/**
	 * An empty schema maximum length falls back to "50" for Text and "0" for any other native
	 * type. A non-empty value is returned as it stands.
	 */
	protected String getColumnDataTypeMaxLength(datatype dataType) {
		String maxLength = dataType.getMaxLength();
		if (maxLength.isEmpty()) {
			// schema does not contain max length
			if (dataType.getNativeTypeEnum().equals(FourglstudioEnums.DataType.Text))
				return "50";
			return "0"; // don't know what to fill in yet
		}
		return maxLength;
	}
	
	protected void setFormFieldLabelToColumnLabel(Column column,
			FormField formField) { 
		// The description reference is read as a two-character package followed by the label name,
		// so "xxlabel" splits into package "xx" and name "label". The field keeps only the name.
		String labelNameWithoutPackage = column.getDescriptionReference()
				.substring(2);
		ensureLabel(column.getDescriptionReference().substring(0, 2), labelNameWithoutPackage);
		formField.fieldLabel = labelNameWithoutPackage;
	}
	public void ensureLabel(String packageName, String labelNameWithoutPackage) {
		ensureLabel(packageName, labelNameWithoutPackage, null);
	}	
	protected void ensureLabel(String packageName,
			String labelNameWithoutPackage, String labelDescription) {
		// Nothing is created for an empty name, or when the label already lies in the controller's
		// own package. Only labels from a foreign package are copied.
		if (labelNameWithoutPackage.isEmpty() || packageName.equals(getPackageString()))
			return;
		String aLabelDescription = labelDescription;
		// With no description given, the description is looked up under the full foreign name,
		// which is the source package plus the name.
		if (aLabelDescription == null) {
			aLabelDescription = relatedComponents.getRelatedLabel(new StringBuilder(
					packageName).append(labelNameWithoutPackage).toString());
		}
		ProjectProperties projProp = ProjectProperties
				.instance(relatedComponents.getProject());
		ICMComponent cmComponent = CMFactory.createCMComponent(projProp
				.getProject());
		ICMStore cmStore = cmComponent.getCMStore();
		// The copy is named with the controller's package rather than the source package, so it
		// lives in the controller's own package.
		DR_Label newLabel = new DR_Label(new StringBuilder(getPackageString()).append(labelNameWithoutPackage)
				.toString(), "", FourglstudioEnums.LabelContextType.general.getIndex(),
				aLabelDescription, projProp);
		try {
			// The label is created and bound to its local properties file only when the store does
			// not have it yet, so a repeated call leaves an existing label alone.
			if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Label, newLabel.getName(),
					true)) {
				IFile localFile = cmComponent.create(newLabel);
				newLabel.setTDEPropertiesFile(new TDEPropertiesFile(localFile));
			}
		} catch (CoreException e) {
			// The checked CoreException is rethrown unchecked, with the label name in the message.
			throw new IllegalStateException("Label " + newLabel.getName()
					+ " could not be created", e);
		}
	}
	
	RelatedComponents getRelatedComponents() {
		return relatedComponents;
	}

}
