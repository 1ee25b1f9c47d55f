package com.branerix.fourglstudio.ui.multipage;

import com.branerix.fourglstudio.proxy.fglstudio.Domain;
import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums.ComboBoxType;
import com.branerix.fourglstudio.proxy.fglstudio.VerifyText;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.IModelChangedListener;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Base of the form pages of the component editors. The page builds its widgets in addParts and
 * reloads them in fileChanged, which also runs when the component model changed on disk.
 * <p>
 * The fields and combo boxes created here mark the page dirty, through isAllowedToModifyTDE, when
 * the user changes them (the control has the focus) while the modify listeners are enabled.
 * Pages disable the listeners while they fill the widgets from the model.
 */
public abstract class AbstractStudioFormPage extends FormPage implements IModelChangedListener
{
	/**
	 * Key of the page in the data of its form, see getPage(Control).
	 */
	private static final String PAGE_DATA = "com.branerix.fourglstudio.ui.multipage.page"; //$NON-NLS-1$
	
	protected ScrolledForm form;
	protected FormToolkit toolkit;
	protected Shell m_shell;
	
	private boolean m_dirty = false;
	private boolean m_enabledModifyListeners = true;
	
	public AbstractStudioFormPage(FormEditor editor, String id, String title)
	{
		super(editor, id, title);
	}
	
	/**
	 * Adds the widgets of the page to the body of the form.
	 */
	protected abstract void addParts(Composite parent, IManagedForm managedForm);
	
	/**
	 * Fills the widgets again from the component model.
	 */
	public abstract void fileChanged();
	
	@Override
	protected void createFormContent(IManagedForm managedForm)
	{
		m_shell = getSite().getShell();
		form = managedForm.getForm();
		toolkit = managedForm.getToolkit();
		form.setData(PAGE_DATA, this);
		GridLayout layout = new GridLayout(2, true);
		form.getBody().setLayout(layout);
		addParts(form.getBody(), managedForm);
		// An expired component is shown, not edited.
		if (pageIsDisabled())
			form.getBody().setEnabled(false);
	}
	
	/**
	 * The page whose form holds the control; null when it is on no such page.
	 */
	public static AbstractStudioFormPage getPage(Control control)
	{
		for (Control c = control; c != null; c = c.getParent())
		{
			if (c.getData(PAGE_DATA) instanceof AbstractStudioFormPage)
				return (AbstractStudioFormPage)c.getData(PAGE_DATA);
		}
		return null;
	}
	
	public void setForm(ScrolledForm aForm)
	{
		form = aForm;
	}
	
	public void setToolkit(FormToolkit aToolkit)
	{
		toolkit = aToolkit;
	}
	
	/**
	 * The model was reloaded from disk: the page reloads its widgets, on the UI thread. A page
	 * whose widgets were not created yet fills them when it is created.
	 */
	public void modelChanged()
	{
		if (Display.getCurrent() != null)
			refreshCreatedPage();
		else
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> refreshCreatedPage());
	}
	
	private void refreshCreatedPage()
	{
		if (form != null && !form.isDisposed())
			fileChanged();
	}
	
	/**
	 * The editor closes itself when the file is deleted.
	 */
	public void fileDeleted()
	{
	}
	
	public void modelInUse(boolean inUse)
	{
	}
	
	public Label createLabel(Composite parent, String text)
	{
		return toolkit.createLabel(parent, text);
	}
	
	/**
	 * A message area for setErrorMessage and setWarningMessage. It takes no room while it shows no
	 * message.
	 */
	public FormText createFormText(Composite parent)
	{
		FormText formText = toolkit.createFormText(parent, false);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.exclude = true;
		formText.setLayoutData(gd);
		formText.setVisible(false);
		formText.setImage("error", PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK)); //$NON-NLS-1$
		formText.setImage("warning", PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK)); //$NON-NLS-1$
		return formText;
	}
	
	/**
	 * A read-only text showing the given text.
	 */
	public FormText createFormText(Composite parent, String text)
	{
		FormText formText = toolkit.createFormText(parent, false);
		formText.setText(text, false, false);
		return formText;
	}
	
	/**
	 * A labelled text field (no label for a null label) that takes at most the length of the
	 * domain, and while the user types only the characters of the domain.
	 */
	public Text createTextBox(Composite parent, String label, final Domain domain)
	{
		if (label != null)
			createLabel(parent, label);
		final Text text = toolkit.createText(parent, "", SWT.SINGLE); //$NON-NLS-1$
		text.setTextLimit(domain.getLength());
		text.addVerifyListener(e -> {
			if (isEnabledModifyListeners() && e.text.length() > 0)
				e.doit = new VerifyText().matchesDomain(e.text, domain);
		});
		text.addModifyListener(getModifyListener(text));
		return text;
	}
	
	/**
	 * A labelled combo box (no label for a null label) with the item names of the enumeration the
	 * type names; the page fills a Dummy combo itself.
	 */
	public CCombo createComboBox(Composite parent, String label, ComboBoxType type, int swtStyle)
	{
		if (label != null)
			createLabel(parent, label);
		CCombo combo = new CCombo(parent, swtStyle | SWT.FLAT);
		toolkit.adapt(combo, true, false);
		for (Class<?> items : FourglstudioEnums.class.getClasses())
		{
			if (type != ComboBoxType.Dummy && items.isEnum() && items.getSimpleName().equals(type.name()))
			{
				try
				{
					for (Object item : items.getEnumConstants())
						combo.add((String)items.getMethod("getItemName").invoke(item)); //$NON-NLS-1$
				}
				catch (Exception e)
				{
					FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 0, "No items for combo box " + type, e));
				}
			}
		}
		combo.addModifyListener(getModifyListener(combo));
		return combo;
	}
	
	public Button createCheckBox(Composite parent, String text)
	{
		final Button button = toolkit.createButton(parent, text, SWT.CHECK);
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				if (isEnabledModifyListeners())
					isAllowedToModifyTDE();
			}
		});
		return button;
	}
	
	/**
	 * A link with an image in front. Listeners are added with addHyperlinkListener.
	 */
	public FormText createImageHyperlink(Composite parent, Image image, String text, String tooltip)
	{
		FormText formText = toolkit.createFormText(parent, false);
		formText.setImage("image", image); //$NON-NLS-1$
		formText.setText("<form><p><img href=\"image\"/> <a href=\"link\">" + escape(text) + "</a></p></form>", true, false); //$NON-NLS-1$ //$NON-NLS-2$
		formText.setToolTipText(tooltip);
		return formText;
	}
	
	/**
	 * A tab folder that spans the columns of its parent.
	 */
	public CTabFolder createCTabFolder(Composite parent)
	{
		CTabFolder folder = new CTabFolder(parent, SWT.FLAT | SWT.TOP);
		toolkit.adapt(folder, true, true);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = columns(parent);
		folder.setLayoutData(gd);
		return folder;
	}
	
	public CTabItem createCTabItem(CTabFolder folder, String text)
	{
		CTabItem item = new CTabItem(folder, SWT.NONE);
		item.setText(text);
		return item;
	}
	
	/**
	 * Shows the error in the message area; null hides the message.
	 */
	public void setErrorMessage(FormText messageArea, String message)
	{
		setMessage(messageArea, "error", message); //$NON-NLS-1$
	}
	
	/**
	 * Shows the warning in the message area; null hides the message.
	 */
	public void setWarningMessage(FormText messageArea, String message)
	{
		setMessage(messageArea, "warning", message); //$NON-NLS-1$
	}
	
	private void setMessage(FormText messageArea, String image, String message)
	{
		if (messageArea == null || messageArea.isDisposed())
			return;
		GridData gd = (GridData)messageArea.getLayoutData();
		if (message == null)
		{
			messageArea.setText("", false, false); //$NON-NLS-1$
		}
		else
		{
			messageArea.setText("<form><p><img href=\"" + image + "\"/> " + escape(message) + "</p></form>", true, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			gd.horizontalSpan = columns(messageArea.getParent());
		}
		gd.exclude = message == null;
		messageArea.setVisible(message != null);
		messageArea.getParent().layout(true);
	}
	
	private static int columns(Composite parent)
	{
		return parent.getLayout() instanceof GridLayout ? ((GridLayout)parent.getLayout()).numColumns : 1;
	}
	
	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}
	
	/**
	 * Marks the page dirty when the user changed the control.
	 */
	private ModifyListener getModifyListener(final Control control)
	{
		return e -> {
			if (isEnabledModifyListeners() && control.isFocusControl())
				isAllowedToModifyTDE();
		};
	}
	
	public void setEnabledModifyListeners(boolean enabled)
	{
		m_enabledModifyListeners = enabled;
	}
	
	public boolean isEnabledModifyListeners()
	{
		return m_enabledModifyListeners;
	}
	
	/**
	 * The component file of the editor (also when the editor shows the script file).
	 */
	public IFile getFile()
	{
		return FourglStudioFileExtensions.getPropertiesFile(((IFileEditorInput)getEditorInput()).getFile());
	}
	
	/**
	 * Whether the component may be changed now; a page that may change it is dirty.
	 */
	public boolean isAllowedToModifyTDE()
	{
		return setPageDirty(true);
	}
	
	public boolean setPageDirty(boolean status)
	{
		markDirty(status);
		return true;
	}
	
	public void markDirty(boolean dirty)
	{
		m_dirty = dirty;
		getEditor().editorDirtyStateChanged();
	}
	
	@Override
	public boolean isDirty()
	{
		return m_dirty || super.isDirty();
	}
	
	/**
	 * True when the page must not be edited.
	 */
	protected boolean pageIsDisabled()
	{
		return false;
	}
}
