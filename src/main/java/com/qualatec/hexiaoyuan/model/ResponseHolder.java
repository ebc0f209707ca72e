/*
 * Wraps a single MsgType value in a public mutable field set at construction.
 */
package com.qualatec.hexiaoyuan.model;

import com.qualatec.thrift.cloudcampus.MsgType;

public class ResponseHolder {

    public MsgType response;

    public ResponseHolder(MsgType response) {
        this.response = response;
    }
}
