// Stand-in for the WeChat SDK (com.tencent.mm.sdk): no WeChat here; the answer to a PayReq (errCode ERR_USER_CANCEL from the stand-in: unpaid).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
