/*
 * Stand-in for the campus server of the app (for tests and the start): the class activity
 * commands. The school's activities come from the seed's "amusements" ("daysAgo" stands for
 * createTime); the list is newest first, a page at a time, and the banner query gives the newest
 * one only. An activity's counts are worked out from the posts made in it (FeedCommands' posts,
 * kept in the seed's "feeds"): people who joined, likes and comments. Joining is posting a feed
 * with the activity's id (PostFeedReq, FeedCommands); its feeds are GetFeedListReq with that id.
 */
package campus;

import com.qualatec.thrift.cloudcampus.Amusement;
import com.qualatec.thrift.cloudcampus.GetAmusementReq;
import com.qualatec.thrift.cloudcampus.GetAmusementRsp;
import com.qualatec.thrift.cloudcampus.GetMyAmusementListReq;
import com.qualatec.thrift.cloudcampus.GetMyAmusementListRsp;
import com.qualatec.thrift.cloudcampus.LinkText;
import com.qualatec.thrift.common.CommonPageContext;
import com.qualatec.thrift.common.RetCode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.thrift.TBase;

class AmusementCommands implements CampusServer.Commands {

    /** One class activity of the seed. */
    public static class Activity {
        public long actId;
        public String actName;
        public String text;
        public String photoURL;
        public int daysAgo;
    }

    void register(CampusServer server) {
        server.route("GetMyAmusementListReq", this, true);
        server.route("GetAmusementReq", this, true);
    }

    @Override
    public TBase handle(CampusServer.Call call) throws CampusServer.Failure {
        switch (call.name()) {
            case "GetMyAmusementListReq":
                return amusementList(call, call.read(GetMyAmusementListReq.class));
            case "GetAmusementReq":
                return new GetAmusementRsp().setAmusement(amusement(call.state, find(call, call.read(GetAmusementReq.class).getActId())));
            default:
                throw CampusServer.unknown(call);
        }
    }

    private static Activity find(CampusServer.Call call, long actId) throws CampusServer.Failure {
        for (Activity activity : activities(call.state)) {
            if (activity.actId == actId) {
                return activity;
            }
        }
        throw new CampusServer.Failure(RetCode.RetCode_Error, "活动不存在");
    }

    private static List<Activity> activities(CampusState state) {
        return state.seed.amusements != null ? state.seed.amusements : new ArrayList<Activity>();
    }

    /** The activity with its counts from the posts made in it. */
    static Amusement amusement(CampusState state, Activity activity) {
        Set<Long> joined = new HashSet<>();
        long likes = 0;
        long comments = 0;
        if (state.seed.feeds != null) {
            for (FeedCommands.Post post : state.seed.feeds) {
                if (post.amusementId == activity.actId) {
                    joined.add(post.userId);
                    likes += post.likes.size();
                    comments += post.comments.size();
                }
            }
        }
        return new Amusement().setActId(activity.actId).setActName(activity.actName)
                .setContent(new LinkText(activity.text)).setPhotoURL(state.url(activity.photoURL))
                .setUseCount(joined.size()).setLikeCount(likes).setCommentCount(comments)
                .setCreateTime(CampusState.now() - activity.daysAgo * 86400L);
    }

    /** Newest first (the seed's order), a page at a time; the banner is the newest one. */
    private GetMyAmusementListRsp amusementList(CampusServer.Call call, GetMyAmusementListReq req) throws CampusServer.Failure {
        call.user();
        List<Activity> all = activities(call.state);
        int offset = req.isQueryBanner() ? 0 : ScoreCommands.offset(req.getContext());
        int end = Math.min(all.size(), offset + (req.isQueryBanner() ? 1 : ScoreCommands.PAGE_SIZE));
        if (req.isQueryBanner() && all.isEmpty()) {
            // the app shows the first one it gets: none is no banner
            throw new CampusServer.Failure(RetCode.RetCode_Error, "暂无活动");
        }
        GetMyAmusementListRsp rsp = new GetMyAmusementListRsp().setAmusementList(new ArrayList<Amusement>());
        for (Activity activity : all.subList(Math.min(offset, end), end)) {
            rsp.addToAmusementList(amusement(call.state, activity));
        }
        return rsp.setContext(new CommonPageContext().setOffset(end)).setHasMore(!req.isQueryBanner() && end < all.size());
    }
}
