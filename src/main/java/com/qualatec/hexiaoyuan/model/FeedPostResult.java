/*
 * Bundles an int code, a PostFeedRsp reply and a FeedTask into one object with public mutable
 * fields, all assigned by the constructor.
 */
package com.qualatec.hexiaoyuan.model;

import com.qualatec.hexiaoyuan.module.feed.task.FeedTask;
import com.qualatec.thrift.cloudcampus.PostFeedRsp;

public class FeedPostResult {

    public int code;
    public PostFeedRsp response;
    public FeedTask task;

    public FeedPostResult(int code, PostFeedRsp response, FeedTask task) {
        this.code = code;
        this.response = response;
        this.task = task;
    }
}
