/*
 * Describes the address-book call for the request flow run by BaseRequest. It tags the call with
 * the GetAddressBook command and sends an empty GetAddressBookReq encoded by RequestEncoder. The
 * reply is decoded as GetAddressBookRsp and counts as valid only when it carries an address book
 * whose group list is non-empty.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetAddressBookReq;
import com.qualatec.thrift.cloudcampus.GetAddressBookRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetAddressBookRequest extends BaseRequest {
	public GetAddressBookRequest(ApiClient.ApiCallback callback, Object... args) {
		super(callback, args);
	}

	public GetAddressBookRequest(Object... args) {
		super(args);
	}

	@Override
	public CommandType getCommandType() {
		return CommandType.GetAddressBook;
	}

	@Override
	public String getRequestName() {
		return GetAddressBookReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... args) {
		return RequestEncoder.encode(new GetAddressBookReq());
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetAddressBookRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase response) {
		// Starts as false so that every early exit and every failed check below reports an invalid
		// response.
		boolean status = false;
		if (response == null) {
			return status;
		}
		GetAddressBookRsp rsp = (GetAddressBookRsp) response;
		// A reply that has an address book but no groups is rejected, just like a reply with no
		// address book at all.
		if (rsp != null && rsp.getAddressBook() != null && CollectionUtils.isNotEmpty(rsp.getAddressBook().getGroupList())) {
			status = true;
		}
		return status;
	}

}
