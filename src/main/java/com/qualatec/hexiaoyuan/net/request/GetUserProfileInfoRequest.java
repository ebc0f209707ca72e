/*
 * Loads a user's profile by id under CommandType.Cmd_End. It sends a GetUserProfileInfoReq with
 * the user id from args[0] and decodes the reply as GetUserProfileInfoRsp. The request is built
 * without a callback and reports itself as retryable.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetUserProfileInfoReq;
import com.qualatec.thrift.cloudcampus.GetUserProfileInfoRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetUserProfileInfoRequest extends BaseRequest {
	public GetUserProfileInfoRequest(Object... args) {
		super(args);
	}

	@Override
	public CommandType getCommandType() {
		return CommandType.Cmd_End;
	}

	@Override
	public String getRequestName() {
		return GetUserProfileInfoReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... args) {
		GetUserProfileInfoReq req = new GetUserProfileInfoReq();
		// args[0] must be a Long. An empty args array throws ArrayIndexOutOfBoundsException here.
		req.setUserId((Long) args[0]);
		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetUserProfileInfoRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase response) {
        GetUserProfileInfoRsp responseO = (GetUserProfileInfoRsp) response;
		// The reply is tested before its person field is read, because && stops at the first false
		// result.
		return CollectionUtils.isNotEmpty(responseO) && CollectionUtils.isNotEmpty(responseO.person);
	}

	@Override
	public boolean isRetryable() {
		return true;
	}

}
