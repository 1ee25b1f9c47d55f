package com.branerix.fourglstudio.ui.script.codeassist;

import com.branerix.fourglstudio.ui.script.ScriptEditorColorProvider;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Sets all values for the content assistant
 * 
 */
public class ContentAssistValues {
    /*
     *  The preference names of auto activation, auto activation delay, foreground color for the
     *  proposals, background color for the proposals, and content assistant auto insert
     */
    private static final String AUTOACTIVATION = "booleanAutoActivation";
    private static final String AUTOINSERT = "booleanAutoInsert";
    private static final String DELAY = "stringDelay";
    private static final String PROPOSALS_FOREGROUND = "colorKeyForeGround";
    private static final String PROPOSALS_BACKGROUND = "colorKeyBackGround";

    /**
     * Updates the preferences in the content assistant when changed with the property event specified
     * @param assistant the content assistant that was modified
     * @param store Preference store from which to update content assistants in the workbench
     * @param event the event fired when a property changes value
     */
    public static void changeConfiguration(final ContentAssistant assistant,
        final IPreferenceStore store, final PropertyChangeEvent event) {

        // The changed property picks which single assistant setting is refreshed. Other properties
        // change nothing here.
        String prop = event.getProperty();

        if (AUTOACTIVATION.equals(prop)) {
            boolean enabled = store.getBoolean(AUTOACTIVATION);
            assistant.enableAutoActivation(enabled);
        } else if (DELAY.equals(prop)) {
            int delay = store.getInt(DELAY);
            assistant.setAutoActivationDelay(delay);
        } else if (PROPOSALS_FOREGROUND.equals(prop)) {
            // One color is applied to all three popups so they match.
            Color color = getColor(store, PROPOSALS_FOREGROUND);
            assistant.setProposalSelectorForeground(color);
            assistant.setContextInformationPopupForeground(color);
            assistant.setContextSelectorForeground(color);
        } else if (PROPOSALS_BACKGROUND.equals(prop)) {
            Color color = getColor(store, PROPOSALS_BACKGROUND);
            assistant.setProposalSelectorBackground(color);
            assistant.setContextInformationPopupBackground(color);
            assistant.setContextSelectorBackground(color);
        } else if (AUTOINSERT.equals(prop)) {
            boolean enabled = store.getBoolean(AUTOINSERT);
            assistant.enableAutoInsert(enabled);
        }
        
        // Runs after every property change, whether or not the property is one of the above.
        changeCodeCompletionProcessor(assistant, store, prop);
    }
    
    /**
     * Configures the content assistant with all preferences and initial values 
     * @param assistant the content assistant that will be configured
     * @param store Preference store from which to update content assistants in the workbench
     * @param aSourceViewer SourceViewerConfiguration for the associated script editor
     */
    public static void configure(final ContentAssistant assistant, final IPreferenceStore store, SourceViewerConfiguration aSourceViewer) {
        
        // Reads every preference at once, for a newly created assistant.
        boolean enabled = store.getBoolean(AUTOACTIVATION);
        assistant.enableAutoActivation(enabled);

        int delay = store.getInt(DELAY);
        assistant.setAutoActivationDelay(delay);

        Color color = getColor(store, PROPOSALS_FOREGROUND);
        assistant.setProposalSelectorForeground(color);
        assistant.setContextInformationPopupForeground(color);
        assistant.setContextSelectorForeground(color);

        color = getColor(store, PROPOSALS_BACKGROUND);
        assistant.setProposalSelectorBackground(color);
        assistant.setContextInformationPopupBackground(color);
        assistant.setContextSelectorBackground(color);

        // Auto insert follows the stored preference value
        enabled = store.getBoolean(AUTOINSERT);
        assistant.enableAutoInsert(enabled);

        // Looks up the CodeCompletion processor
        configureCodeCompletionProcessor(assistant, store);
        
    }

    
    /**
     * Only looks up the processor; no preference is applied to it.
     */
    private static void configureCodeCompletionProcessor(final ContentAssistant assistant,
        IPreferenceStore store) {
        CodeCompletion ccp =
            getCodeCompletionProcessor(assistant);

        if (ccp == null) {
            return;
        }
    }

    /*
     * Gets the color that represents the value in the preference store.
     * @param store Preference store from which to get values
     * @param key String representing the key to which the value is saved
     */
    private static Color getColor(IPreferenceStore store, String key) {
        // The preference is stored as "R,G,B", for example "0,0,128", giving RGB(0, 0, 128).
        ScriptEditorColorProvider provider = new ScriptEditorColorProvider();
        String[] colors = store.getString(key).split(",");
        // Fewer than three parts, a non-numeric part, or a value outside 0..255 throws instead of
        // returning a color.
        RGB rgb = new RGB(Integer.valueOf(colors[0]), Integer.valueOf(colors[1]), Integer.valueOf(colors[2]));
        return provider.getColor(rgb);
    }

    /*
     * Looks up the CodeCompletion processor after a property change; no settings are applied to it
     * @param assistant the content assistant where the code completion processor is 
     * @param store Preference store from which to update content assistants in the workbench
     * @param key String representing the key to which the value is saved
     */
    private static void changeCodeCompletionProcessor(final ContentAssistant assistant, IPreferenceStore store,
        String key) {
        CodeCompletion ccp = getCodeCompletionProcessor(assistant);
        if (ccp != null && store.getBoolean(AUTOINSERT)) {
            return;
        }
    }

    /*
     * Gets the CodeCompletion processor from the content assistant specified
     * @param assistant the content assistant where the code completion processor is 
     */
    private static CodeCompletion getCodeCompletionProcessor(ContentAssistant assistant) {
        // This string equals IDocument.DEFAULT_CONTENT_TYPE, so only the processor of the default
        // partition is found.
        IContentAssistProcessor proc =
            assistant.getContentAssistProcessor("__dftl_partition_content_type");
        // Null when there is no processor, or when it is not a CodeCompletion; callers then do
        // nothing.
        if (!(proc instanceof CodeCompletion)) {
            return null;
        }
        return (CodeCompletion)proc;
    }
}
