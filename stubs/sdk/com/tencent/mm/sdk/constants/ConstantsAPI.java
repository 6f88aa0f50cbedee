// Stand-in for the WeChat SDK (com.tencent.mm.sdk): no WeChat here; only the members the app calls. Command types as in the real SDK.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_SENDAUTH = 1;
	int COMMAND_SENDMESSAGE_TO_WX = 2;
	int COMMAND_PAY_BY_WX = 5;
}
