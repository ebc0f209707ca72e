/*
 * Stand-in for the campus server of the app (for tests and the start): the class feed commands.
 * A post belongs to the classes of its author; a user sees the posts of his classes (a leader all),
 * a request with an amusementId only the posts made in that class activity. Likes, collects and
 * comments are kept on the post; "my messages" are the comments, likes and collects others made on
 * my posts (and replies to me) since I last cleared them. The grow record of a user is his own
 * posts and the ones he collected. Pictures come as URLs of the server's /upload. The seed's
 * "feeds" are there at start (newest first, "daysAgo" stands for createTime).
 */
package campus;

import com.qualatec.thrift.cloudcampus.Comment;
import com.qualatec.thrift.cloudcampus.Feed;
import com.qualatec.thrift.cloudcampus.GetFavoriteListReq;
import com.qualatec.thrift.cloudcampus.GetFavoriteListRsp;
import com.qualatec.thrift.cloudcampus.GetFeedListReq;
import com.qualatec.thrift.cloudcampus.GetFeedListRsp;
import com.qualatec.thrift.cloudcampus.GetFeedReq;
import com.qualatec.thrift.cloudcampus.GetFeedRsp;
import com.qualatec.thrift.cloudcampus.GetMyFeedListReq;
import com.qualatec.thrift.cloudcampus.GetMyFeedListRsp;
import com.qualatec.thrift.cloudcampus.LinkText;
import com.qualatec.thrift.cloudcampus.MessageAction;
import com.qualatec.thrift.cloudcampus.MiniFeed;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PostCommentReq;
import com.qualatec.thrift.cloudcampus.PostCommentRsp;
import com.qualatec.thrift.cloudcampus.PostFeedActionReq;
import com.qualatec.thrift.cloudcampus.PostFeedActionRsp;
import com.qualatec.thrift.cloudcampus.PostFeedReq;
import com.qualatec.thrift.cloudcampus.PostFeedRsp;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.common.CommonPageContext;
import com.qualatec.thrift.common.RetCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;

public class FeedCommands implements CampusServer.Commands {

    static final int PAGE_SIZE = 10;
    /** MiniFeed.type as the app reads it */
    static final int COMMENT = 1, LIKE = 2, COLLECT = 3;

    /** One post. */
    public static class Post {
        public long feedId;
        public long userId;
        public String text;
        public List<String> photos = new ArrayList<>();
        /** the class activity it was posted in, 0 for none */
        public long amusementId;
        /** the author's classes when he posted */
        public List<Long> classIds;
        public int daysAgo;
        public long createTime;
        public List<Act> likes = new ArrayList<>();
        public List<Act> collects = new ArrayList<>();
        public List<Note> comments = new ArrayList<>();
    }

    /** A like or collect: who and when. */
    public static class Act {
        public long userId;
        public long time;
    }

    /** A comment; replyTo is the user answered, 0 for a comment on the post. */
    public static class Note {
        public long commentId;
        public long userId;
        public long replyTo;
        public String text;
        public long createTime;
    }

    /** the seed's list, newest first: new posts are added at its head */
    private List<Post> posts;
    /** user -> when he last cleared his messages */
    private final Map<Long, Long> cleared = new HashMap<>();
    private long nextId = 1;

    void register(CampusServer server) {
        CampusState.Seed seed = server.getState().seed;
        if (seed.feeds == null) {
            seed.feeds = new ArrayList<>();
        }
        posts = seed.feeds;
        for (Post post : posts) {
            post.createTime = CampusState.now() - post.daysAgo * 86400L;
            if (post.classIds == null) {
                post.classIds = server.getState().classIdsOf(server.getState().user(post.userId));
            }
            nextId = Math.max(nextId, post.feedId + 1);
            for (Note note : post.comments) {
                nextId = Math.max(nextId, note.commentId + 1);
                note.createTime = post.createTime;
            }
            for (Act act : post.likes) {
                act.time = post.createTime;
            }
            for (Act act : post.collects) {
                act.time = post.createTime;
            }
        }
        server.route("GetFeedListReq", this, true);
        server.route("GetFeedReq", this, true);
        server.route("GetMyFeedListReq", this, true);
        server.route("GetFavoriteListReq", this, true);
        server.route("PostFeedReq", this, true);
        server.route("PostFeedActionReq", this, true);
        server.route("PostCommentReq", this, true);
    }

    @Override
    public TBase handle(CampusServer.Call call) throws CampusServer.Failure {
        switch (call.name()) {
            case "GetFeedListReq":
                return feedList(call, call.read(GetFeedListReq.class));
            case "GetFeedReq":
                return new GetFeedRsp().setFeed(feed(call.state, visible(call, call.read(GetFeedReq.class).getFeedId()), call.user()));
            case "GetMyFeedListReq":
                return myFeedList(call, call.read(GetMyFeedListReq.class));
            case "GetFavoriteListReq":
                return favoriteList(call, call.read(GetFavoriteListReq.class));
            case "PostFeedReq":
                return postFeed(call, call.read(PostFeedReq.class));
            case "PostFeedActionReq":
                return action(call, call.read(PostFeedActionReq.class));
            case "PostCommentReq":
                return comment(call, call.read(PostCommentReq.class));
            default:
                throw CampusServer.unknown(call);
        }
    }

    private boolean canSee(CampusState state, CampusState.User user, Post post) {
        return user.role == Role.SchoolManager || !Collections.disjoint(state.classIdsOf(user), post.classIds);
    }

    private Post visible(CampusServer.Call call, long feedId) throws CampusServer.Failure {
        for (Post post : posts) {
            if (post.feedId == feedId && canSee(call.state, call.user(), post)) {
                return post;
            }
        }
        throw new CampusServer.Failure(RetCode.RetCode_Error, "动态不存在或已删除");
    }

    private static boolean contains(List<Act> acts, long userId) {
        for (Act act : acts) {
            if (act.userId == userId) {
                return true;
            }
        }
        return false;
    }

    /** A post as the given user sees it. */
    private Feed feed(CampusState state, Post post, CampusState.User viewer) {
        Feed feed = new Feed()
                .setFeedId(post.feedId)
                .setUser(state.userInfo(state.user(post.userId)))
                .setContent(new LinkText(post.text != null ? post.text : ""))
                .setPhotoList(new ArrayList<String>())
                .setLikeList(new ArrayList<UserInfo>())
                .setCommentList(new ArrayList<Comment>())
                .setIsLiked(contains(post.likes, viewer.userId))
                .setIsCollected(contains(post.collects, viewer.userId))
                .setCollectedCount(post.collects.size())
                .setCreateTime(post.createTime);
        for (String photo : post.photos) {
            feed.addToPhotoList(state.url(photo));
        }
        for (Act like : post.likes) {
            feed.addToLikeList(state.userInfo(state.user(like.userId)));
        }
        for (Note note : post.comments) {
            Comment comment = new Comment().setCommentId(note.commentId).setFeedId(post.feedId)
                    .setUser(state.userInfo(state.user(note.userId)))
                    .setContent(new LinkText(note.text)).setCreateTime(note.createTime);
            if (note.replyTo != 0) {
                comment.setReply(state.userInfo(state.user(note.replyTo)));
            }
            feed.addToCommentList(comment);
        }
        return feed;
    }

    private static int offset(CommonPageContext context) {
        return context != null ? context.getOffset() : 0;
    }

    /** The class feed (amusementId 0) or one activity's feeds, newest first, a page at a time. */
    private GetFeedListRsp feedList(CampusServer.Call call, GetFeedListReq req) throws CampusServer.Failure {
        CampusState.User user = call.user();
        List<Feed> all = new ArrayList<>();
        for (Post post : posts) {
            if (canSee(call.state, user, post) && (req.getAmusementId() == 0 || req.getAmusementId() == post.amusementId)) {
                all.add(feed(call.state, post, user));
            }
        }
        int offset = offset(req.getContext());
        int end = Math.min(all.size(), offset + PAGE_SIZE);
        return new GetFeedListRsp().setContext(new CommonPageContext().setOffset(end))
                .setFeedList(new ArrayList<>(all.subList(Math.min(offset, end), end))).setHasMore(end < all.size());
    }

    private MiniFeed message(CampusState state, Post post, CampusState.User me, long from, long time, int type) {
        return new MiniFeed().setUser(state.userInfo(state.user(from))).setType(type)
                .setOrigin(feed(state, post, me)).setCreateTime(time);
    }

    /** Others' comments, likes and collects on my posts and replies to me, since I last cleared. */
    private GetMyFeedListRsp myFeedList(CampusServer.Call call, GetMyFeedListReq req) throws CampusServer.Failure {
        CampusState state = call.state;
        CampusState.User me = call.user();
        long since = cleared.containsKey(me.userId) ? cleared.get(me.userId) : 0;
        List<MiniFeed> all = new ArrayList<>();
        for (Post post : posts) {
            boolean mine = post.userId == me.userId;
            for (Note note : post.comments) {
                if (note.userId != me.userId && note.createTime > since && (mine || note.replyTo == me.userId)) {
                    MiniFeed message = message(state, post, me, note.userId, note.createTime, COMMENT)
                            .setContent(new LinkText(note.text));
                    all.add(note.replyTo != 0 ? message.setReply(state.userInfo(state.user(note.replyTo))) : message);
                }
            }
            for (int type = LIKE; mine && type <= COLLECT; type++) {
                for (Act act : type == LIKE ? post.likes : post.collects) {
                    if (act.userId != me.userId && act.time > since) {
                        all.add(message(state, post, me, act.userId, act.time, type));
                    }
                }
            }
        }
        Collections.sort(all, new Comparator<MiniFeed>() {
            @Override
            public int compare(MiniFeed a, MiniFeed b) {
                return Long.compare(b.getCreateTime(), a.getCreateTime());
            }
        });
        int offset = offset(req.getContext());
        int end = Math.min(all.size(), offset + PAGE_SIZE);
        return new GetMyFeedListRsp().setContext(new CommonPageContext().setOffset(end))
                .setFeedList(new ArrayList<>(all.subList(Math.min(offset, end), end))).setHasMore(end < all.size());
    }

    /** A user's grow record: his posts and the posts he collected; joinTime is the oldest of them. */
    private GetFavoriteListRsp favoriteList(CampusServer.Call call, GetFavoriteListReq req) throws CampusServer.Failure {
        CampusState.User viewer = call.user();
        if (call.state.user(req.getUserId()) == null) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "用户不存在");
        }
        List<Feed> all = new ArrayList<>();
        long joinTime = CampusState.now();
        for (Post post : posts) {
            if (post.userId == req.getUserId() || contains(post.collects, req.getUserId())) {
                all.add(feed(call.state, post, viewer));
                joinTime = Math.min(joinTime, post.createTime);
            }
        }
        int offset = offset(req.getContext());
        int end = Math.min(all.size(), offset + PAGE_SIZE);
        return new GetFavoriteListRsp().setContext(new CommonPageContext().setOffset(end))
                .setFeedList(new ArrayList<>(all.subList(Math.min(offset, end), end))).setHasMore(end < all.size())
                .setJoinTime(joinTime);
    }

    /** Text or pictures (URLs of this server's /upload); the classmates get a new-feed count. */
    private PostFeedRsp postFeed(CampusServer.Call call, PostFeedReq req) throws CampusServer.Failure {
        CampusState.User user = call.user();
        String text = req.getContent() != null && req.getContent().getText() != null ? req.getContent().getText().trim() : "";
        List<String> photos = req.getPhotoList() != null ? req.getPhotoList() : new ArrayList<String>();
        if (text.isEmpty() && photos.isEmpty()) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "内容不能为空");
        }
        for (String url : photos) {
            int at = url.lastIndexOf("/pic/");
            if (at < 0 || call.state.picture(url.substring(at + 5)) == null) {
                throw new CampusServer.Failure(RetCode.RetCode_Error, "图片不存在：" + url);
            }
        }
        Post post = new Post();
        post.feedId = nextId++;
        post.userId = user.userId;
        post.text = text;
        post.photos.addAll(photos);
        post.amusementId = req.getAmusementId();
        post.classIds = call.state.classIdsOf(user);
        post.createTime = CampusState.now();
        posts.add(0, post);
        for (CampusState.Account account : call.state.seed.accounts) {
            for (CampusState.User other : account.users) {
                if (other.userId != user.userId && canSee(call.state, other, post)) {
                    call.state.addUnread(other.userId, MsgType.MsgType_NewFeed, 1);
                }
            }
        }
        return new PostFeedRsp().setFeedId(post.feedId);
    }

    private PostFeedActionRsp action(CampusServer.Call call, PostFeedActionReq req) throws CampusServer.Failure {
        CampusState.User user = call.user();
        if (req.getAction() == null) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "缺少操作类型");
        }
        switch (req.getAction()) {
            case CleanMessages:
                cleared.put(user.userId, CampusState.now());
                call.state.clearUnread(user.userId, MsgType.MsgType_MyFeed);
                return new PostFeedActionRsp();
            case DeleteComment:
                for (Post post : posts) {
                    for (Iterator<Note> it = post.comments.iterator(); it.hasNext(); ) {
                        Note note = it.next();
                        if (note.commentId == req.getTargetId() && canSee(call.state, user, post)) {
                            if (note.userId != user.userId) {
                                throw new CampusServer.Failure(RetCode.RetCode_Error, "只能删除自己的评论");
                            }
                            it.remove();
                            return new PostFeedActionRsp();
                        }
                    }
                }
                throw new CampusServer.Failure(RetCode.RetCode_Error, "评论不存在或已删除");
            default:
                break;
        }
        Post post = visible(call, req.getTargetId());
        Act act = new Act();
        act.userId = user.userId;
        act.time = CampusState.now();
        switch (req.getAction()) {
            case Like:
            case Collect:
                List<Act> acts = req.getAction() == MessageAction.Like ? post.likes : post.collects;
                if (!contains(acts, user.userId)) {
                    acts.add(act);
                    notifyOwner(call.state, post.userId, user.userId);
                }
                break;
            case Unlike:
            case UnCollect:
                List<Act> from = req.getAction() == MessageAction.Unlike ? post.likes : post.collects;
                for (Iterator<Act> it = from.iterator(); it.hasNext(); ) {
                    if (it.next().userId == user.userId) {
                        it.remove();
                    }
                }
                break;
            case DeleteFeed:
                if (post.userId != user.userId) {
                    throw new CampusServer.Failure(RetCode.RetCode_Error, "只能删除自己的动态");
                }
                posts.remove(post);
                break;
            default:
                throw new CampusServer.Failure(RetCode.RetCode_Error, "不支持的操作：" + req.getAction());
        }
        return new PostFeedActionRsp();
    }

    private static void notifyOwner(CampusState state, long ownerId, long actorId) {
        if (ownerId != actorId) {
            state.addUnread(ownerId, MsgType.MsgType_MyFeed, 1);
        }
    }

    /** A comment on a post, or with reply set an answer to that user. */
    private PostCommentRsp comment(CampusServer.Call call, PostCommentReq req) throws CampusServer.Failure {
        CampusState.User user = call.user();
        Post post = visible(call, req.getFeedId());
        String text = req.getContent() != null && req.getContent().getText() != null ? req.getContent().getText().trim() : "";
        if (text.isEmpty()) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "评论不能为空");
        }
        Note note = new Note();
        note.commentId = nextId++;
        note.userId = user.userId;
        note.replyTo = req.getReply() != null ? req.getReply().getUserId() : 0;
        note.text = text;
        note.createTime = CampusState.now();
        post.comments.add(note);
        notifyOwner(call.state, post.userId, user.userId);
        if (note.replyTo != 0 && note.replyTo != post.userId) {
            notifyOwner(call.state, note.replyTo, user.userId);
        }
        return new PostCommentRsp().setCommentId(note.commentId);
    }
}
