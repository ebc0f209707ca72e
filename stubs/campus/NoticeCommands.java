/*
 * Stand-in for the campus server of the app (for tests and the start): the notice commands.
 * Class notices: a teacher posts one to classes he teaches and deletes his own; a teacher sees the
 * notices of his classes, a parent or student those of the child's class, which the parent confirms
 * read for the child; feedback tells per class which students' parents have read it. School
 * notices: staff post one to chosen teachers or to all of the school's staff; the creator sees how
 * many have read it (one by one, or only the rate for an all-staff notice), each receiver confirms
 * it read. The seed's "notices" and "schoolNotices" are there at start (newest first, "daysAgo"
 * stands for createTime).
 */
package campus;

import com.qualatec.thrift.cloudcampus.ClassInfo;
import com.qualatec.thrift.cloudcampus.ConfirmSchoolNoticeReq;
import com.qualatec.thrift.cloudcampus.ConfirmSchoolNoticeRsp;
import com.qualatec.thrift.cloudcampus.DelNoticeReq;
import com.qualatec.thrift.cloudcampus.DelNoticeRsp;
import com.qualatec.thrift.cloudcampus.DelSchoolNoticeReq;
import com.qualatec.thrift.cloudcampus.DelSchoolNoticeRsp;
import com.qualatec.thrift.cloudcampus.FeedsType;
import com.qualatec.thrift.cloudcampus.GetNoticeCheckFeedbackReq;
import com.qualatec.thrift.cloudcampus.GetNoticeCheckFeedbackRsp;
import com.qualatec.thrift.cloudcampus.GetNoticeFeedReq;
import com.qualatec.thrift.cloudcampus.GetNoticeFeedRsp;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeByPageReq;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeByPageRsp;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeFeedBackReq;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeFeedBackRsp;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.NoticeFeed;
import com.qualatec.thrift.cloudcampus.NoticeFeedback;
import com.qualatec.thrift.cloudcampus.NoticeState;
import com.qualatec.thrift.cloudcampus.PostNoticeFeedReq;
import com.qualatec.thrift.cloudcampus.PostNoticeFeedRsp;
import com.qualatec.thrift.cloudcampus.PostOAActionReq;
import com.qualatec.thrift.cloudcampus.PostOAActionRsp;
import com.qualatec.thrift.cloudcampus.PostSchoolNoticeReq;
import com.qualatec.thrift.cloudcampus.PostSchoolNoticeRsp;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.SchoolNoticeFeed;
import com.qualatec.thrift.cloudcampus.SchoolNoticeFeedback;
import com.qualatec.thrift.cloudcampus.Student;
import com.qualatec.thrift.common.CommonPageContext;
import com.qualatec.thrift.common.RetCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.thrift.TBase;

public class NoticeCommands implements CampusServer.Commands {

    static final int PAGE_SIZE = 10;

    /** One class notice or school notice. */
    public static class Notice {
        public long noticeId;
        public int daysAgo;
        public long createTime;
        public long creatorId;
        public String content;
        public List<String> photoURLs = new ArrayList<>();
        /** class notice: the classes it went to */
        public List<Long> classIds = new ArrayList<>();
        /** school notice: to every staff member, or to these */
        public boolean allStaff;
        public List<Long> staffIds = new ArrayList<>();
        /** who confirmed it read: students (class notice) or users (school notice) */
        public Set<Long> read = new HashSet<>();
    }

    private List<Notice> notices;
    private List<Notice> schoolNotices;
    private long nextId = 1;
    /** PostOAActionReq is shared with the homework commands: what isn't a notice goes there. */
    private CampusServer.Commands homework;

    void register(CampusServer server) {
        CampusState.Seed seed = server.getState().seed;
        notices = seed.notices != null ? seed.notices : new ArrayList<Notice>();
        schoolNotices = seed.schoolNotices != null ? seed.schoolNotices : new ArrayList<Notice>();
        for (List<Notice> list : Arrays.asList(notices, schoolNotices)) {
            for (Notice notice : list) {
                notice.createTime = CampusState.now() - notice.daysAgo * 86400L;
                nextId = Math.max(nextId, notice.noticeId + 1);
            }
        }
        server.route("GetNoticeFeedReq", this, true);
        server.route("PostNoticeFeedReq", this, true);
        server.route("DelNoticeReq", this, true);
        server.route("GetNoticeCheckFeedbackReq", this, true);
        homework = server.route("PostOAActionReq", this, true);
        server.route("GetSchoolNoticeByPageReq", this, true);
        server.route("PostSchoolNoticeReq", this, true);
        server.route("ConfirmSchoolNoticeReq", this, true);
        server.route("DelSchoolNoticeReq", this, true);
        server.route("GetSchoolNoticeFeedBackReq", this, true);
    }

    @Override
    public TBase handle(CampusServer.Call call) throws CampusServer.Failure {
        switch (call.name()) {
            case "GetNoticeFeedReq":
                return list(call, call.read(GetNoticeFeedReq.class));
            case "PostNoticeFeedReq":
                return post(call, call.read(PostNoticeFeedReq.class));
            case "DelNoticeReq":
                delete(call, notices, call.read(DelNoticeReq.class).getNoticeId());
                return new DelNoticeRsp();
            case "GetNoticeCheckFeedbackReq":
                return feedback(call, call.read(GetNoticeCheckFeedbackReq.class));
            case "PostOAActionReq":
                PostOAActionReq action = call.read(PostOAActionReq.class);
                if (action.getType() != FeedsType.NoticeChecked) {
                    return homework.handle(call);
                }
                return confirm(call, action.getTargetId());
            case "GetSchoolNoticeByPageReq":
                return schoolList(call, call.read(GetSchoolNoticeByPageReq.class));
            case "PostSchoolNoticeReq":
                return schoolPost(call, call.read(PostSchoolNoticeReq.class));
            case "ConfirmSchoolNoticeReq":
                Notice notice = find(schoolNotices, call.read(ConfirmSchoolNoticeReq.class).getNoticeId());
                if (!receivers(call.state, notice).contains(call.user().userId)) {
                    throw new CampusServer.Failure(RetCode.RetCode_Error, "没有权限");
                }
                notice.read.add(call.user().userId);
                return new ConfirmSchoolNoticeRsp();
            case "DelSchoolNoticeReq":
                delete(call, schoolNotices, call.read(DelSchoolNoticeReq.class).getNoticeId());
                return new DelSchoolNoticeRsp();
            case "GetSchoolNoticeFeedBackReq":
                return schoolFeedback(call, find(schoolNotices, call.read(GetSchoolNoticeFeedBackReq.class).getNoticeId()));
            default:
                throw CampusServer.unknown(call);
        }
    }

    private static Notice find(List<Notice> list, long noticeId) throws CampusServer.Failure {
        for (Notice notice : list) {
            if (notice.noticeId == noticeId) {
                return notice;
            }
        }
        throw new CampusServer.Failure(RetCode.RetCode_Error, "通知不存在或已删除");
    }

    private static void delete(CampusServer.Call call, List<Notice> list, long noticeId) throws CampusServer.Failure {
        Notice notice = find(list, noticeId);
        if (notice.creatorId != call.user().userId) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "只能删除自己发布的通知");
        }
        list.remove(notice);
    }

    private static boolean isStaff(CampusState.User user) {
        return user.role == Role.Teacher || user.role == Role.Staff || user.role == Role.SchoolManager;
    }

    /** One page of a list by the request's offset context. */
    private static <T> List<T> page(List<T> all, CommonPageContext context) {
        int offset = context != null ? context.getOffset() : 0;
        return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + PAGE_SIZE)));
    }

    private static CommonPageContext next(List<?> all, CommonPageContext context) {
        int offset = context != null ? context.getOffset() : 0;
        return new CommonPageContext().setOffset(Math.min(all.size(), offset + PAGE_SIZE));
    }

    // ---------- class notices ----------

    /** A teacher: his classes' notices; parent/student: the child's class's, with what the child has not read counted. */
    private GetNoticeFeedRsp list(CampusServer.Call call, GetNoticeFeedReq req) throws CampusServer.Failure {
        CampusState state = call.state;
        CampusState.User user = call.user();
        long childId = state.childId(user);
        List<Long> classIds = state.classIdsOf(user);
        List<NoticeFeed> all = new ArrayList<>();
        int uncheck = 0;
        for (Notice notice : notices) {
            boolean mine = false;
            for (Long classId : notice.classIds) {
                mine |= classIds.contains(classId);
            }
            boolean unchecked = childId != 0 && !notice.read.contains(childId);
            if (mine && (!req.isIsMyUnchecked() || unchecked)) {
                all.add(feed(state, notice, childId == 0 || unchecked ? NoticeState.NeedComfirm : NoticeState.Finished));
            }
            uncheck += mine && unchecked ? 1 : 0;
        }
        return new GetNoticeFeedRsp()
                .setContext(next(all, req.getContext()))
                .setFeeds(page(all, req.getContext()))
                .setHasMore(next(all, req.getContext()).getOffset() < all.size())
                .setUncheckCount(uncheck);
    }

    private static NoticeFeed feed(CampusState state, Notice notice, NoticeState noticeState) {
        NoticeFeed feed = new NoticeFeed()
                .setNoticeId(notice.noticeId)
                .setCreateTime(notice.createTime)
                .setContent(notice.content)
                .setPhotoURLs(new ArrayList<>(notice.photoURLs))
                .setState(noticeState)
                .setCreator(state.userInfo(state.user(notice.creatorId)))
                .setClassInfos(new ArrayList<ClassInfo>());
        for (CampusState.ClassRoom room : state.seed.classes) {
            if (notice.classIds.contains(room.classId)) {
                feed.addToClassInfos(new ClassInfo().setClassId(room.classId).setClassName(room.className));
            }
        }
        return feed;
    }

    /** A teacher to classes he teaches; with isSync the parents of those classes are notified. */
    private PostNoticeFeedRsp post(CampusServer.Call call, PostNoticeFeedReq req) throws CampusServer.Failure {
        CampusState state = call.state;
        CampusState.User user = call.user();
        if (user.role != Role.Teacher) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "没有权限");
        }
        if (req.getClassIds() == null || req.getClassIds().isEmpty() || !state.classIdsOf(user).containsAll(req.getClassIds())) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "请选择您任教的班级");
        }
        Notice notice = newNotice(user, req.getContent(), req.getPhotoList());
        notice.classIds.addAll(req.getClassIds());
        notices.add(0, notice);
        if (req.isIsSync()) {
            for (CampusState.Account account : state.seed.accounts) {
                for (CampusState.User parent : account.users) {
                    if (state.childId(parent) != 0 && !Collections.disjoint(state.classIdsOf(parent), notice.classIds)) {
                        state.addUnread(parent.userId, MsgType.MsgType_Notice, 1);
                    }
                }
            }
        }
        return new PostNoticeFeedRsp().setNoticeFeed(feed(state, notice, NoticeState.NeedComfirm));
    }

    private Notice newNotice(CampusState.User user, String content, List<String> photos) throws CampusServer.Failure {
        boolean noText = content == null || content.trim().isEmpty();
        if (noText && (photos == null || photos.isEmpty())) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "通知内容不能为空");
        }
        Notice notice = new Notice();
        notice.noticeId = nextId++;
        notice.createTime = CampusState.now();
        notice.creatorId = user.userId;
        notice.content = content;
        if (photos != null) {
            notice.photoURLs.addAll(photos);
        }
        return notice;
    }

    /** NoticeChecked: the caller's child has read the notice. */
    private PostOAActionRsp confirm(CampusServer.Call call, long noticeId) throws CampusServer.Failure {
        Notice notice = find(notices, noticeId);
        long childId = call.state.childId(call.user());
        if (childId == 0 || Collections.disjoint(call.state.classIdsOf(call.user()), notice.classIds)) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "没有权限");
        }
        notice.read.add(childId);
        return new PostOAActionRsp();
    }

    /** Every student of one class the notice went to, read or not. */
    private GetNoticeCheckFeedbackRsp feedback(CampusServer.Call call, GetNoticeCheckFeedbackReq req) throws CampusServer.Failure {
        Notice notice = find(notices, req.getNoticeId());
        if (!isStaff(call.user()) || !notice.classIds.contains(req.getClassId())
                || !call.state.classIdsOf(call.user()).contains(req.getClassId())) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "没有权限");
        }
        GetNoticeCheckFeedbackRsp rsp = new GetNoticeCheckFeedbackRsp().setFeedbackList(new ArrayList<NoticeFeedback>());
        for (CampusState.ClassRoom room : call.state.seed.classes) {
            if (room.classId == req.getClassId()) {
                for (CampusState.StudentDef student : room.students) {
                    rsp.addToFeedbackList(new NoticeFeedback()
                            .setStudent(new Student().setStudentId(student.studentId)
                                    .setStudentName(student.studentName).setSeatName(student.seatName))
                            .setFinished(notice.read.contains(student.studentId)));
                }
            }
        }
        return rsp;
    }

    // ---------- school notices ----------

    /** Who a school notice went to: the chosen staff, or every staff member but the creator. */
    private static List<Long> receivers(CampusState state, Notice notice) {
        if (!notice.allStaff) {
            return notice.staffIds;
        }
        List<Long> ids = new ArrayList<>();
        for (CampusState.Account account : state.seed.accounts) {
            for (CampusState.User user : account.users) {
                if (isStaff(user) && user.userId != notice.creatorId) {
                    ids.add(user.userId);
                }
            }
        }
        return ids;
    }

    /** The creator sees his own (to check feedback), a receiver the ones sent to him. */
    private GetSchoolNoticeByPageRsp schoolList(CampusServer.Call call, GetSchoolNoticeByPageReq req) throws CampusServer.Failure {
        CampusState.User user = call.user();
        List<SchoolNoticeFeed> all = new ArrayList<>();
        int uncheck = 0;
        for (Notice notice : schoolNotices) {
            boolean own = notice.creatorId == user.userId;
            boolean unchecked = !own && receivers(call.state, notice).contains(user.userId) && !notice.read.contains(user.userId);
            if ((own || receivers(call.state, notice).contains(user.userId)) && (!req.isIsMyUnchecked() || unchecked)) {
                all.add(schoolFeed(call.state, notice, user.userId));
            }
            uncheck += unchecked ? 1 : 0;
        }
        return new GetSchoolNoticeByPageRsp()
                .setContext(next(all, req.getContext()))
                .setNoticeList(page(all, req.getContext()))
                .setHasMore(next(all, req.getContext()).getOffset() < all.size())
                .setUncheckCount(uncheck);
    }

    private static SchoolNoticeFeed schoolFeed(CampusState state, Notice notice, long viewerId) {
        String scope;
        if (notice.allStaff) {
            scope = "全体教职工";
        } else {
            StringBuilder names = new StringBuilder();
            for (Long id : notice.staffIds) {
                names.append(names.length() > 0 ? "、" : "").append(CampusState.displayName(state.user(id)));
            }
            scope = names.toString();
        }
        NoticeState noticeState = notice.creatorId == viewerId ? NoticeState.Check
                : notice.read.contains(viewerId) ? NoticeState.Finished : NoticeState.NeedComfirm;
        return new SchoolNoticeFeed()
                .setNoticeId(notice.noticeId)
                .setCreateTime(notice.createTime)
                .setContent(notice.content)
                .setPhotoURLs(new ArrayList<>(notice.photoURLs))
                .setState(noticeState)
                .setCreator(state.userInfo(state.user(notice.creatorId)))
                .setScopeInfo(scope);
    }

    /** Staff to the chosen teachers or to all; with isSync the receivers are notified. */
    private PostSchoolNoticeRsp schoolPost(CampusServer.Call call, PostSchoolNoticeReq req) throws CampusServer.Failure {
        CampusState state = call.state;
        CampusState.User user = call.user();
        if (user.role != Role.Staff) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "没有权限");
        }
        boolean all = req.getTarget() != null && req.getTarget().isIsAllStaff();
        List<Long> staffIds = req.getTarget() != null ? req.getTarget().getStaffIds() : null;
        if (!all && (staffIds == null || staffIds.isEmpty())) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "请选择老师");
        }
        Notice notice = newNotice(user, req.getContent(), req.getPhotoList());
        notice.allStaff = all;
        if (!all) {
            for (Long id : staffIds) {
                if (state.user(id) == null || !isStaff(state.user(id))) {
                    throw new CampusServer.Failure(RetCode.RetCode_Error, "请选择老师");
                }
            }
            notice.staffIds.addAll(staffIds);
        }
        schoolNotices.add(0, notice);
        if (req.isIsSync()) {
            for (Long id : receivers(state, notice)) {
                state.addUnread(id, MsgType.MsgType_SchoolNotice, 1);
            }
        }
        return new PostSchoolNoticeRsp().setNotice(schoolFeed(state, notice, user.userId));
    }

    /** The creator's view: each receiver by name, or for an all-staff notice only the read rate. */
    private GetSchoolNoticeFeedBackRsp schoolFeedback(CampusServer.Call call, Notice notice) throws CampusServer.Failure {
        if (notice.creatorId != call.user().userId) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "没有权限");
        }
        List<Long> receivers = receivers(call.state, notice);
        int read = 0;
        GetSchoolNoticeFeedBackRsp rsp = new GetSchoolNoticeFeedBackRsp().setFeedBackList(new ArrayList<SchoolNoticeFeedback>());
        for (Long id : receivers) {
            read += notice.read.contains(id) ? 1 : 0;
            if (!notice.allStaff) {
                rsp.addToFeedBackList(new SchoolNoticeFeedback()
                        .setName(CampusState.displayName(call.state.user(id)))
                        .setFinished(notice.read.contains(id)));
            }
        }
        return rsp.setRate(receivers.isEmpty() ? 0 : (double) read / receivers.size());
    }
}
