/*
 * Supplies the lists of configured base VRCs and applications to callers of the preference
 * interface. Each getter reads the entries of a newly created connection configuration list, by
 * index from zero up to its stored count, into a list held in a field and returns that field. Both
 * getters return the same list object on every call, so each call clears and refills what an
 * earlier caller received.
 */
package com.branerix.fourglstudio.ui.preferences;

import com.branerix.fourglstudio.connectivity.proxy.IFourglStudioPreference;
import com.branerix.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.branerix.fourglstudio.proxy.preferences.IConnectionConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Source code for providing Connectivity Preferences.
 *
 */
public class ConnectivityPreferences implements IFourglStudioPreference
{
	private List<String> registeredBaseVrc = new ArrayList<String>();
	private List<String> registeredApplications = new ArrayList<String>();

	public List<String> getRegisteredBaseVrc()
	{
		IConnectionConfiguration conConfList = new ConnectionConfigurationList();
		int confPrefs = conConfList.getConfigPrefCount();
		// The field is reused, so it is cleared first; without this, entries from earlier calls
		// would pile up. With a count of 0 the list comes back empty.
		registeredBaseVrc.clear();
		for(int index = 0; index < confPrefs; index++)
		{
			registeredBaseVrc.add(conConfList.getBaseVRC(index));
		}

		return registeredBaseVrc;
	}
	
	public List<String> getRegisteredApplications()
	{
		IConnectionConfiguration conConfList = new ConnectionConfigurationList();
		int confPrefs = conConfList.getConfigPrefCount();
		registeredApplications.clear();
		for(int index = 0; index < confPrefs; index++)
		{
			registeredApplications.add(conConfList.getApplication(index));
		}

		return registeredApplications;
	}

}
