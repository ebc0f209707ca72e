package com.qualatec.hexiaoyuan.module.feed.bean;

import com.qualatec.thrift.cloudcampus.LinkText;
import com.qualatec.thrift.cloudcampus.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A feed the signed-in user posted locally and the server has not confirmed yet. It is stored
 * serialized inside the feed rows, so it must stay Serializable.
 */
public class FakeFeed implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Creation time in milliseconds. It is also the fake id of the post task that sends this feed.
     */
    public long createTime;
    public UserInfo user;
    public LinkText content;
    /**
     * Local paths of the pictures, in the order they are shown.
     */
    public List<String> photoPaths;
    /**
     * Set when the last send failed, so the row offers a retry.
     */
    public boolean sendFailed;
}
