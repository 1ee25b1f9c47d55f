package com.branerix.projectserver.ui.internal;

import com.branerix.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ERPPackage;
import com.branerix.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A software application of a development environment as the project server knows it: description,
 * base VRC (the version the application's components are developed in), packages and
 * localizations.
 */
public class SoftwareApplication extends ProjectServerConnection
{
	private static final String OBJECT = "Application";
	private static final String METHOD = "Show";

	private String m_description = "";
	private String m_baseVRC = "";
	private List<ERPPackage> m_packages = new ArrayList<ERPPackage>();
	private List<ApplicationLocalization> m_localizations = new ArrayList<ApplicationLocalization>();

	public SoftwareApplication()
	{
		super(ProjectserverPlugin.getDefault(),
				"@<Application><name>%name</name><developmentEnvironment>%developmentEnvironment</developmentEnvironment></Application>");
	}

	/**
	 * Reads the application of the development environment; after a fault the application stays
	 * empty.
	 */
	public ResponseMessage show(String application, String developmentEnvironment)
	{
		super.replaceCode("%name", application);
		super.replaceCode("%developmentEnvironment", developmentEnvironment);
		ResponseMessage response = super.executeShow(OBJECT, METHOD);
		if (!response.hasFault())
		{
			Document doc = response.getResponseMessageDataAreaAsDocument();
			Element app = (Element) doc.getElementsByTagName(OBJECT).item(0);
			if (app == null)
			{
				return response;
			}
			m_description = getText(app, "description");
			m_baseVRC = getText(app, "baseVRC");
			NodeList packages = app.getElementsByTagName("ApplicationPackage");
			for (int i = 0; i < packages.getLength(); i++)
			{
				Element pack = (Element) packages.item(i);
				m_packages.add(new ERPPackage(getText(pack, "applicationPackageName"), getText(pack, "description"),
						getText(pack, "isActive")));
			}
			NodeList localizations = app.getElementsByTagName("localization");
			for (int i = 0; i < localizations.getLength(); i++)
			{
				m_localizations.add(new ApplicationLocalization(localizations.item(i).getTextContent()));
			}
		}
		return response;
	}

	public String getDescription()
	{
		return m_description;
	}

	public String getBaseVRC()
	{
		return m_baseVRC;
	}

	public List<ERPPackage> getPackages()
	{
		return m_packages;
	}

	public List<ApplicationLocalization> getLocalizations()
	{
		return m_localizations;
	}

	/**
	 * Text of the first element with that name below the parent; "" when there is none.
	 */
	static String getText(Element parent, String tagName)
	{
		Node node = parent.getElementsByTagName(tagName).item(0);
		return node == null ? "" : node.getTextContent();
	}
}
