/*
 * Value object for one airport city: name, spelling name, three-letter code, and string flags for
 * hot and LC status. Identity is the three-letter code alone, which lets route maps and sets match
 * code-only entries against complete ones. It travels through Parcel or Java serialization.
 * parseJson builds city arrays from a JSON object whose keys each hold an array of city records.
 */
package com.selnetor.android.reservation.ticket.airlines.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *  <b>目的地对象<br/><br/></b>
 *	
 *  定义目的地，包括中英名称，目的地编码<br/> 
 * 
 */
public class DestCity implements Serializable, Parcelable,Cloneable {

	private static final long serialVersionUID = 5401704L;

	/** 是否为热门城市的标识 */
	private String isHot = "false";
	
	/** 是否为国际航班的城市标识 */
	private String isLC = "false";
	
	private String name;
	private String spellName;
	private String threeCode;
              
	public DestCity() {

	}

	/** 友好姓名拼音 */
	public String getSpellName() {
		return spellName;
	}

	/** 三字码 */
	public String getThreeCode() {
		return threeCode;
	}

	/** 中文名称 */
	public String getName() {
		return name;
	}

	/** 设置中文名称 */
	public void setName(String _name) throws IllegalDestCityException {
		// A null or blank name is rejected, so the three-argument constructor always yields a
		// named city. The no-argument constructor and createFromParcel skip this check.
		if (_name == null || _name.trim().length() == 0) {
			throw new IllegalDestCityException("IllegalDestCity:Empty Name!");
		} else {
			name = _name;
		}
	}

	/**
	 * 设置城市拼写名
	 * @param _englishName
	 */
	public void setSpellName(String _englishName) {
		// Null becomes the empty string, so getFirstLetter and isImperfect treat a missing
		// spelling as empty.
		spellName = _englishName == null? "" : _englishName;
	}

	/**
	 * 设置城市三字码名
	 * @param _threeCode
	 */
	public void setThreeCode(String _threeCode) {
		threeCode = _threeCode == null? "" : _threeCode;
	}

	public DestCity(String _name, String _englishName, String _threeCode)
			throws IllegalDestCityException {
		super();
		setName(_name);
		setSpellName(_englishName);
		setThreeCode(_threeCode);
	}

	public boolean getIsLC() {
		return isLC.equals("true");
	}

	public void setIsLC(String isLC) {
		this.isLC = isLC;
	}

	/*
	 * 判断这个城市是否只有三字码而缺少名称信息.
	 */
	public boolean isImperfect() {
		// True only when a code exists but the name or spelling is missing. Example: code AAA with
		// an empty name gives true; an empty code gives false even when the names are empty too.
		if((name == null || name.equals("")) || (spellName == null || spellName.equals("")))
			if(threeCode == null || threeCode.equals(""))
				return false;
			else
				return true;
		return false;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof DestCity)
			result = ((DestCity) o).getThreeCode().equalsIgnoreCase(threeCode);
		return result;
	}

	@Override
	public int hashCode() {
		return getThreeCode().hashCode() * 17;
	}

	public String getFirstLetter() {
		return spellName.length() > 0 ? spellName.substring(0, 1) : "";
	}

	public boolean isHot() {
		// Compared ignoring case, whereas getIsLC requires exactly lowercase "true".
		return ("true").equalsIgnoreCase(isHot)? true : false;
	}

	public void setHot(String isHot) {
		this.isHot = isHot;
	}
	
	public static final Parcelable.Creator<DestCity> CREATOR = new Creator<DestCity>() {

		@Override
		public DestCity createFromParcel(Parcel source)
		{
			// Fields are read in the order writeToParcel writes them. No setter runs here, so
			// there is no validation or null-to-empty conversion.
			DestCity dc = new DestCity();
			dc.name = source.readString();
			dc.spellName = source.readString();
			dc.threeCode = source.readString();
			dc.isHot = source.readString();
			dc.isLC = source.readString();
			return dc;
		}

		@Override
		public DestCity[] newArray(int size)
		{
			return new DestCity[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(name);
		dest.writeString(spellName);
		dest.writeString(threeCode);
		dest.writeString(isHot);
		dest.writeString(isLC);
	}
	
	/**
	 * 浅复制,DestCity的引用类型只是String而string为不可变对象.所以浅复制即可
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	
	public static DestCity[] parseJson(String strJson)
	{
		int cnt =0;
		DestCity[] destCity = null;
		int count=0;
		try
		{
			// 避免有UTF-8+BOM的编码转String后会有标识符
			if (strJson != null && strJson.startsWith("\ufeff"))
			{
				strJson = strJson.substring(1);
			}
			JSONObject jsonObj = new JSONObject(strJson);
			// 将key排序
			List<String> keyList = new ArrayList<String>();
			for (Iterator<String> it = jsonObj.keys(); it.hasNext();)
			{
				String letter = it.next();
				// The first pass only counts entries under every key so the result array can be
				// sized before parsing. A key whose value is not an array throws JSONException
				// here.
				JSONArray jsonArray = jsonObj.has(letter) ? jsonObj.getJSONArray(letter) : null;

				if(jsonArray != null){
					for (int i=0; i<jsonArray.length(); i++) {
						count++;
					}
				}
				keyList.add(letter);
			}
			
			// Sorting the keys makes cities come out grouped by key in ascending string order,
			// each group in its array order.
			Collections.sort(keyList);
			destCity = new DestCity[count];
			for (int a  = 0; a< count;a++) {
				destCity[a] = new DestCity();
			}
			
			for (int z = 0; z < keyList.size(); z++)
			{
				String letter = keyList.get(z);
				JSONArray jsonArray = jsonObj.has(letter) ? jsonObj.getJSONArray(letter) : null;
				JSONObject Jo = null;
				if (jsonArray != null)
				{
					for (int i=0; i<jsonArray.length(); i++) {
						Jo = jsonArray.getJSONObject(i);
						// A blank cityName throws and stops parsing. Only the cities parsed
						// before it are returned. A failure before the array exists returns
						// an empty array.
						destCity[cnt].setName(Jo.getString("cityName"));
						// A missing airportCode or cityNameEn also throws JSONException after the
						// name was set. That half-filled element is cut off because cnt was not
						// advanced.
						destCity[cnt].setThreeCode(Jo.getString("airportCode"));
						destCity[cnt].setSpellName(Jo.getString("cityNameEn"));
						cnt++;
					}
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (IllegalDestCityException e)
		{
			e.printStackTrace();
		}
		// copyOf keeps only the cnt fully parsed cities and drops the empty placeholders left
		// after a failure.
		return  destCity == null ? new DestCity[0] : Arrays.copyOf(destCity, cnt);
	}
}
