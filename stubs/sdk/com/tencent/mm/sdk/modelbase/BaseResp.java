// Stand-in for the WeChat SDK's BaseResp: base of WeChat's answers (errCode 0 = done, -2 = cancelled,
// -4 = denied; type 5 = pay answer).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
