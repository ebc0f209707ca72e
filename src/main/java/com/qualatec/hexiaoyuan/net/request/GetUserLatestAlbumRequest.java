/*
 * Asks for one user's latest album under the GetUserLatestAlbum command. The payload holds only
 * the user id from args[0]. The GetUserLatestAlbumRsp reply is valid when it includes a photo URL
 * list, even an empty one.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetUserLatestAlbumReq;
import com.qualatec.thrift.cloudcampus.GetUserLatestAlbumRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取用户最新相册接口
 * 
 */
public class GetUserLatestAlbumRequest extends BaseRequest {
	public GetUserLatestAlbumRequest(ApiClient.ApiCallback callback, Object... args) {
		super(callback, args);
	}

	@Override
	public CommandType getCommandType() {
		return CommandType.GetUserLatestAlbum;
	}

	@Override
	public String getRequestName() {
		return GetUserLatestAlbumReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... args) {
		GetUserLatestAlbumReq req = new GetUserLatestAlbumReq();
		// args[0] must be a Long user id; a missing element or another type throws before
		// encoding.
		req.setUserId((Long) args[0]);
		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetUserLatestAlbumRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase response) {
		GetUserLatestAlbumRsp responseO = (GetUserLatestAlbumRsp) response;
		// A null photo URL list makes the whole reply invalid, even when the reply object itself
		// is present.
		return responseO != null && responseO.getPhotoUrls() != null;
	}
}
