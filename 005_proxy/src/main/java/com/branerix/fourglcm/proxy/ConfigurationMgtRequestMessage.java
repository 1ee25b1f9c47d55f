package com.branerix.fourglcm.proxy;

import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

import org.eclipse.core.runtime.Plugin;

/**
 * Base of the configuration management requests. They are sent to the business object
 * FglStudio of the development repository, in the CM context (activity) given to setBdeManager.
 */
public class ConfigurationMgtRequestMessage extends FourglStudioRequestMessage
{
	/** Business object of every CM request. */
	protected static final String BUSINESSOBJECT = "FglStudio";

	/** Input controlling attribute that names the component type of a request. */
	protected static final String COMPONENT_TYPE = "componentType";

	/**
	 * @param plugin this plug-in instance.
	 * @param templateFile request template (inline "@&lt;FglStudio&gt;..." or file name), null for
	 *            requests that send a complete TDE message.
	 */
	public ConfigurationMgtRequestMessage(Plugin plugin, String templateFile)
	{
		super(plugin, templateFile);
	}
}
