package com.branerix.fourglstudio.ui.script.preferences.template;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.swt.graphics.Image;

/**
 * Proposal of a 4GL template or function signature. Code assist picks templates by the start of
 * their pattern, so a proposal stays in the list while the typed text starts its name or its
 * pattern.
 */
public class FourglTemplateProposal extends TemplateProposal {

	private final Template mTemplate;
	private final IRegion mRegion;

	public FourglTemplateProposal(Template template, TemplateContext context, IRegion region, Image image, int relevance) {
		super(template, context, region, image, relevance);
		mTemplate = template;
		mRegion = region;
	}

	@Override
	public boolean validate(IDocument document, int offset, DocumentEvent event) {
		if (super.validate(document, offset, event)) {
			return true;
		}
		try {
			String typed = document.get(mRegion.getOffset(), offset - mRegion.getOffset());
			return mTemplate.getPattern().toLowerCase().startsWith(typed.toLowerCase());
		} catch (Exception e) {
			return false;
		}
	}
}
