/*
 * Fetches the current promotion from the cloud server and reports either the parsed
 * PromotionEntity or a FailEntity to a callback supplied by the caller.
 */
package com.module.user.sales.promotion;

import android.text.TextUtils;

import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.module.user.sales.entity.PromotionEntity;

public final class PromotionLoader extends BaseProtocol {
	private final String logTag = getClass().getSimpleName();
	
	public interface PromotionCallback {
		public void onError(FailEntity fail);
		public void onSuccess(PromotionEntity entity);
	}
	
	public final void loadPromotion(PromotionCallback callback) {
		String baseUrl = ServerUrls.getCloudacUrl();
		// With no base URL configured, no request is made and the callback gets code -1 with an
		// empty message.
		if (TextUtils.isEmpty(baseUrl)) {
			callback.onError(new FailEntity(-1, ""));
			return;
		}
		// The request is sent without parameters; the body of a successful result is parsed as a
		// PromotionEntity before onSuccess is called.
		requestMap(baseUrl + "/mohang/payserv/iap/promotion", null, new ProtocolCallback() {
			@Override public final void onSuccess(ResultEntity result) {
				Logger.debug(logTag, "result:" + result.toString());
				PromotionEntity entity = parseEntity(result.getBody(), PromotionEntity.class);
				callback.onSuccess(entity);
			}
			
			@Override public final void onFailure(FailEntity fail) {
				callback.onError(fail);
			}
		});
	}
	
}
