/*
 * Holds the inputs for one order-detail lookup: a query string, an integer query type and a
 * language. The constructor sets them and setters can change them, with no check on any value.
 */
package com.selnetor.android.order.application.argument;

public class OrderDetailQueryArgument {
	public OrderDetailQueryArgument(String queryInfo, int queryType, String lang) {
		this.queryInfo = queryInfo;
		this.queryType = queryType;
		this.lang = lang;
	}

	String queryInfo;
	int queryType;
	String lang;

	public String getQueryInfo() {
		return queryInfo;
	}

	public void setQueryInfo(String queryInfo) {
		this.queryInfo = queryInfo;
	}

	public int getQueryType() {
		return queryType;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

}
