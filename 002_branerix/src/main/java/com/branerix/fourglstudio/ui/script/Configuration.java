package com.branerix.fourglstudio.ui.script;

import com.branerix.fourglstudio.core.ast.model.ParserASTModel;
import com.branerix.fourglstudio.core.scanner.FourglParser;
import com.branerix.fourglstudio.core.scanner.Scanner;
import com.branerix.fourglstudio.ui.debug.actions.DebugTextHover;
import com.branerix.fourglstudio.ui.script.actions.DoubleClickStrategy;
import com.branerix.fourglstudio.ui.script.codeassist.CodeCompletion;
import com.branerix.fourglstudio.ui.script.codeassist.ContentAssistValues;
import com.branerix.fourglstudio.ui.script.htmltotext.HTMLTextPresenter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.reconciler.IReconcilingStrategyExtension;
import org.eclipse.jface.text.reconciler.MonoReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

/**
 * Viewer configuration of the script editors: syntax colouring through the 4GL scanner, the
 * script's model rebuilt in the background after changes, code assist, hovers and the
 * double-click strategy. The content assistant and the hover are made once, since the editor asks
 * for them again.
 */
public class Configuration extends TextSourceViewerConfiguration {

	private final ScriptEditor mEditor;
	private ContentAssistant mAssistant;
	private DebugTextHover mHover;
	private DoubleClickStrategy mDoubleClickStrategy;

	public Configuration(ScriptEditor editor) {
		super(EditorsUI.getPreferenceStore());
		mEditor = editor;
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		DefaultDamagerRepairer damagerRepairer = new DefaultDamagerRepairer(mEditor.getContentBasedScanner()) {
			/**
			 * An edit can change how the rest of the script scans (a quote, "select", a
			 * continuation), so the damage runs from the edited line to the end of the document.
			 */
			@Override
			public IRegion getDamageRegion(ITypedRegion partition, DocumentEvent event, boolean documentPartitioningChanged) {
				try {
					int start = fDocument.getLineInformationOfOffset(event.getOffset()).getOffset();
					return new Region(start, fDocument.getLength() - start);
				} catch (BadLocationException e) {
					return partition;
				}
			}
		};
		reconciler.setDamager(damagerRepairer, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(damagerRepairer, IDocument.DEFAULT_CONTENT_TYPE);
		return reconciler;
	}

	/**
	 * The model of the editor is built from the document when it is opened and half a second
	 * after each change, in the reconciler's thread; the model's listeners then update outline,
	 * folding and task markers.
	 */
	@Override
	public IReconciler getReconciler(ISourceViewer sourceViewer) {
		MonoReconciler reconciler = new MonoReconciler(new ModelBuilder(), false);
		reconciler.setDelay(500);
		return reconciler;
	}

	/**
	 * Builds the model of the editor from the document: first when the document is set, then for
	 * each change.
	 */
	private class ModelBuilder implements IReconcilingStrategy, IReconcilingStrategyExtension {
		private IDocument mDocument;

		public void setDocument(IDocument document) {
			mDocument = document;
		}

		public void setProgressMonitor(IProgressMonitor monitor) {
		}

		public void initialReconcile() {
			build();
		}

		public void reconcile(DirtyRegion dirtyRegion, IRegion subRegion) {
			build();
		}

		public void reconcile(IRegion partition) {
			build();
		}

		private void build() {
			ParserASTModel model = mEditor.getModel();
			if (model != null && mDocument != null) {
				model.build(new FourglParser(new Scanner().getPartitioning(mDocument.get())), mEditor.getTypeOfSource());
			}
		}
	}

	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		if (mAssistant == null) {
			mAssistant = new ContentAssistant();
			mAssistant.setContentAssistProcessor(new CodeCompletion(mEditor), IDocument.DEFAULT_CONTENT_TYPE);
			mAssistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
			mAssistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
			mAssistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
			ContentAssistValues.configure(mAssistant, fPreferenceStore, this);
		}
		return mAssistant;
	}

	/**
	 * @return the hover of the editor, also when asked for without a viewer
	 */
	@Override
	public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
		if (mHover == null) {
			mHover = new DebugTextHover(mEditor);
		}
		return mHover;
	}

	@Override
	public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {
		if (mDoubleClickStrategy == null) {
			mDoubleClickStrategy = new DoubleClickStrategy(mEditor);
		}
		return mDoubleClickStrategy;
	}

	/**
	 * @return pop-ups that show HTML, as the additional information of proposals is
	 */
	@Override
	public IInformationControlCreator getInformationControlCreator(ISourceViewer sourceViewer) {
		return new IInformationControlCreator() {
			public IInformationControl createInformationControl(Shell parent) {
				return new InformationControl(parent, SWT.NONE, new HTMLTextPresenter(parent.getDisplay(), false), null);
			}
		};
	}
}
