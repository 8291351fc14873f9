/*
 * Maps a route-area code to the settings entry that names a local card-type file; the card-type
 * pickers use that name both as the file to read and as the cache key.
 */
package com.selnetor.android.base.baseData.domain.model;

import com.selnetor.android.base.util.Setting;

import java.util.List;

public abstract class AbsCardTypePicker extends AbsBaseDataPicker {
	public String AirlinesCacheFileNameDispatcher(List<String> routeAreaList){
		// Only a list with exactly one code is matched; null, empty or longer lists, and codes
		// other than the seven listed, fall through to null.
		if(routeAreaList != null && routeAreaList.size() == 1){
			String routeArea = routeAreaList.get(0);
			if("111".equals(routeArea)){//国内国际本地
				return Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME");
			}else if("100".equals(routeArea)){//国内
				return Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME100");
			}else if("010".equals(routeArea)){//国际
				return Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME010");
			}else if("001".equals(routeArea)){//本地(港澳台)
				return Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME001");
			}else if("110".equals(routeArea)){//国内国际
				return Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME110");
			}else if("101".equals(routeArea)){//国内本地
				return Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME101");
			}else if("011".equals(routeArea)){//国际本地
				return Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME011");
			}
		}
		return null;
	}
}
