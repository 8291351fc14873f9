package com.selnetor.android.base.baseData.infrastructure.persistence;

import com.selnetor.android.exception.RemoteAccessException;

import java.io.IOException;
import java.util.List;

/**
 * Reads and writes country/region data and ID card type data as raw strings. Data comes either
 * from the server or from app-private local files, and card types are stored as one file per flag.
 */
public interface BaseDataAccesser {

	/**
	 * 本地获取国籍于地区信息
	 * @return
	 * @throws IOException 
	 */
	public String loadLocaleCountrys() throws IOException;
	
	/**
	 * 服务器获取国籍于地区信息
	 * @return
	 * @throws RemoteAccessException 
	 */
	public String loadServerCountrys() throws RemoteAccessException;

	/**
	 * 服务器获取证件类型信息
	 * @return
	 * @throws RemoteAccessException 
	 */
	public String loadServerCardTypes(List<String> routeAreaFlag) throws RemoteAccessException;
	
	/**
	 * 本地获取证件类型信息
	 * @return
	 * @throws IOException 
	 */
	public String loadLocaleCardTypes(String flag) throws IOException;
	
	/**
	 * 保存国籍于地区信息至本地
	 * @param record
	 * @return
	 * @throws IOException 
	 */
	public boolean saveCountrys(String record) throws IOException;
	
	/**
	 * 保存证件类型信息至本地
	 * @param record
	 * @return
	 * @throws IOException 
	 */
	public boolean saveCardTypes(String record,String flag) throws IOException;	
}
