/*
 * Stand-in for the campus server of the app (for tests and the start): the homework commands.
 * A teacher publishes homework to classes he teaches and deletes his own; the homework list shows a
 * teacher the homework of his classes, a parent or student the homework of the child's class (with
 * the child's done state), a leader one class's homework. Parents confirm a homework done for their
 * child; feedback and the leader's statistics are counted from these confirmations. The seed's
 * "homework" entries are there at start.
 */
package campus;

import com.qualatec.thrift.cloudcampus.Chart;
import com.qualatec.thrift.cloudcampus.ClassInfo;
import com.qualatec.thrift.cloudcampus.DelHomeworkReq;
import com.qualatec.thrift.cloudcampus.DelHomeworkRsp;
import com.qualatec.thrift.cloudcampus.FeedsType;
import com.qualatec.thrift.cloudcampus.GetHomeWorkFeedBackByClassReq;
import com.qualatec.thrift.cloudcampus.GetHomeWorkFeedBackByClassRsp;
import com.qualatec.thrift.cloudcampus.GetHomeworkCheckFeedbackReq;
import com.qualatec.thrift.cloudcampus.GetHomeworkCheckFeedbackRsp;
import com.qualatec.thrift.cloudcampus.GetHomeworkCountListRsp;
import com.qualatec.thrift.cloudcampus.GetHomeworkCountRsp;
import com.qualatec.thrift.cloudcampus.GetHomeworkListReq;
import com.qualatec.thrift.cloudcampus.GetHomeworkListRsp;
import com.qualatec.thrift.cloudcampus.Homework;
import com.qualatec.thrift.cloudcampus.HomeworkCount;
import com.qualatec.thrift.cloudcampus.HomeworkCountListItem;
import com.qualatec.thrift.cloudcampus.HomeworkCountTeacherItem;
import com.qualatec.thrift.cloudcampus.HomeworkFeedback;
import com.qualatec.thrift.cloudcampus.HomeworkState;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PostOAActionReq;
import com.qualatec.thrift.cloudcampus.PostOAActionRsp;
import com.qualatec.thrift.cloudcampus.PublishHomeworkReq;
import com.qualatec.thrift.cloudcampus.PublishHomeworkRsp;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.Student;
import com.qualatec.thrift.common.CommonPageContext;
import com.qualatec.thrift.common.RetCode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.TBase;

public class HomeworkCommands implements CampusServer.Commands {

    static final int PAGE_SIZE = 10;

    /** One homework; in the seed "daysAgo" stands for createTime. */
    public static class Item {
        public long homeworkId;
        public int daysAgo;
        public long createTime;
        public long creatorId;
        public List<Long> classIds;
        public String content;
        public List<String> photoURLs = new ArrayList<>();
        public boolean isSync;
        /** students whose parent (or who themselves) confirmed it done */
        public Set<Long> finished = new HashSet<>();
    }

    /** the seed's list, newest first: published ones are added to it */
    private List<Item> items;
    private long nextId = 1;

    void register(CampusServer server) {
        CampusState.Seed seed = server.getState().seed;
        if (seed.homework == null) {
            seed.homework = new ArrayList<>();
        }
        items = seed.homework;
        for (Item item : items) {
            item.createTime = CampusState.now() - item.daysAgo * 86400L;
            nextId = Math.max(nextId, item.homeworkId + 1);
        }
        server.route("GetHomeworkListReq", this, true);
        server.route("PublishHomeworkReq", this, true);
        server.route("DelHomeworkReq", this, true);
        server.route("PostOAActionReq", this, true);
        server.route("GetHomeworkCheckFeedbackReq", this, true);
        server.route("GetHomeworkCountReq", this, true);
        server.route("GetHomeworkCountListReq", this, true);
        server.route("GetHomeWorkFeedBackByClassReq", this, true);
    }

    @Override
    public TBase handle(CampusServer.Call call) throws CampusServer.Failure {
        switch (call.name()) {
            case "GetHomeworkListReq":
                return list(call, call.read(GetHomeworkListReq.class));
            case "PublishHomeworkReq":
                return publish(call, call.read(PublishHomeworkReq.class));
            case "DelHomeworkReq":
                return delete(call, call.read(DelHomeworkReq.class));
            case "PostOAActionReq":
                return confirm(call, call.read(PostOAActionReq.class));
            case "GetHomeworkCheckFeedbackReq":
                GetHomeworkCheckFeedbackReq check = call.read(GetHomeworkCheckFeedbackReq.class);
                return new GetHomeworkCheckFeedbackRsp().setFeedbackList(
                        feedback(call, find(check.getHomeworkId()), check.getClassId()));
            case "GetHomeworkCountReq":
                return count(call);
            case "GetHomeworkCountListReq":
                return countList(call);
            case "GetHomeWorkFeedBackByClassReq":
                return feedbackByClass(call, call.read(GetHomeWorkFeedBackByClassReq.class));
            default:
                throw CampusServer.unknown(call);
        }
    }

    private Item find(long homeworkId) throws CampusServer.Failure {
        for (Item item : items) {
            if (item.homeworkId == homeworkId) {
                return item;
            }
        }
        throw new CampusServer.Failure(RetCode.RetCode_Error, "作业不存在或已删除");
    }

    private static void requireRole(CampusState.User user, Role... roles) throws CampusServer.Failure {
        for (Role role : roles) {
            if (user.role == role) {
                return;
            }
        }
        throw new CampusServer.Failure(RetCode.RetCode_Error, "没有权限");
    }

    private Homework homework(CampusState state, Item item, long childId) {
        Homework homework = new Homework()
                .setHomeworkId(item.homeworkId)
                .setCreateTime(item.createTime)
                .setCreator(state.userInfo(state.user(item.creatorId)))
                .setClassInfos(new ArrayList<ClassInfo>())
                .setContent(item.content)
                .setPhotoURLs(new ArrayList<>(item.photoURLs))
                .setState(item.finished.contains(childId) ? HomeworkState.Finished : HomeworkState.NeedComfirm);
        for (CampusState.ClassRoom room : state.seed.classes) {
            if (item.classIds.contains(room.classId)) {
                homework.addToClassInfos(new ClassInfo().setClassId(room.classId).setClassName(room.className));
            }
        }
        return homework;
    }

    /** A teacher: his classes' homework; parent/student: the child's class; classId given: that class. */
    private GetHomeworkListRsp list(CampusServer.Call call, GetHomeworkListReq req) throws CampusServer.Failure {
        CampusState state = call.state;
        CampusState.User user = call.user();
        long childId = state.childId(user);
        List<Long> classIds = state.classIdsOf(user);
        if (req.getClassId() != 0) {
            if (!classIds.contains(req.getClassId())) {
                throw new CampusServer.Failure(RetCode.RetCode_Error, "没有权限");
            }
            classIds = new ArrayList<>();
            classIds.add(req.getClassId());
        }
        List<Homework> all = new ArrayList<>();
        int uncheck = 0;
        for (Item item : items) {
            boolean mine = false;
            for (Long classId : item.classIds) {
                mine |= classIds.contains(classId);
            }
            boolean unchecked = childId != 0 && !item.finished.contains(childId);
            if (mine && (!req.isIsMyUnchecked() || unchecked)) {
                all.add(homework(state, item, childId));
            }
            uncheck += mine && unchecked ? 1 : 0;
        }
        int offset = req.getContext() != null ? req.getContext().getOffset() : 0;
        int end = Math.min(all.size(), offset + PAGE_SIZE);
        return new GetHomeworkListRsp()
                .setContext(new CommonPageContext().setOffset(end))
                .setHomeworkList(new ArrayList<>(all.subList(Math.min(offset, end), end)))
                .setHasMore(end < all.size())
                .setUncheckCount(uncheck);
    }

    /** A teacher to classes he teaches; with isSync the parents of those classes are notified. */
    private PublishHomeworkRsp publish(CampusServer.Call call, PublishHomeworkReq req) throws CampusServer.Failure {
        CampusState state = call.state;
        CampusState.User user = call.user();
        requireRole(user, Role.Teacher);
        if (req.getClassIds() == null || req.getClassIds().isEmpty()
                || !state.classIdsOf(user).containsAll(req.getClassIds())) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "请选择您任教的班级");
        }
        boolean noText = req.getContent() == null || req.getContent().trim().isEmpty();
        if (noText && (req.getPhotoList() == null || req.getPhotoList().isEmpty())) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "作业内容不能为空");
        }
        Item item = new Item();
        item.homeworkId = nextId++;
        item.createTime = CampusState.now();
        item.creatorId = user.userId;
        item.classIds = new ArrayList<>(req.getClassIds());
        item.content = req.getContent();
        if (req.getPhotoList() != null) {
            item.photoURLs.addAll(req.getPhotoList());
        }
        item.isSync = req.isIsSync();
        items.add(0, item);
        if (item.isSync) {
            for (Long parentId : parentsOf(state, item.classIds)) {
                state.addUnread(parentId, MsgType.MsgType_Homework, 1);
            }
        }
        return new PublishHomeworkRsp();
    }

    private static Set<Long> parentsOf(CampusState state, List<Long> classIds) {
        Set<Long> ids = new HashSet<>();
        for (CampusState.Account account : state.seed.accounts) {
            for (CampusState.User user : account.users) {
                if (user.role != Role.Teacher && state.childId(user) != 0) {
                    for (CampusState.ClassRoom room : state.classesOf(user)) {
                        if (classIds.contains(room.classId)) {
                            ids.add(user.userId);
                        }
                    }
                }
            }
        }
        return ids;
    }

    private DelHomeworkRsp delete(CampusServer.Call call, DelHomeworkReq req) throws CampusServer.Failure {
        Item item = find(req.getHomeworkId());
        if (item.creatorId != call.user().userId) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "只能删除自己布置的作业");
        }
        items.remove(item);
        return new DelHomeworkRsp();
    }

    /** Confirm: the caller's child has done the homework (the notice kind, NoticeChecked, is not ours). */
    private PostOAActionRsp confirm(CampusServer.Call call, PostOAActionReq req) throws CampusServer.Failure {
        if (req.getType() != FeedsType.Confirm) {
            throw CampusServer.unknown(call);
        }
        Item item = find(req.getTargetId());
        long childId = call.state.childId(call.user());
        boolean ofClass = false;
        for (CampusState.ClassRoom room : call.state.classesOf(call.user())) {
            ofClass |= item.classIds.contains(room.classId);
        }
        if (childId == 0 || !ofClass) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "没有权限");
        }
        item.finished.add(childId);
        return new PostOAActionRsp();
    }

    /** Every student of the class, finished or not; the class must be one the homework went to. */
    private List<HomeworkFeedback> feedback(CampusServer.Call call, Item item, long classId) throws CampusServer.Failure {
        CampusState.User user = call.user();
        requireRole(user, Role.Teacher, Role.Staff, Role.SchoolManager);
        if (!item.classIds.contains(classId) || !call.state.classIdsOf(user).contains(classId)) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "没有权限");
        }
        List<HomeworkFeedback> list = new ArrayList<>();
        for (CampusState.ClassRoom room : call.state.seed.classes) {
            if (room.classId == classId) {
                for (CampusState.StudentDef student : room.students) {
                    list.add(new HomeworkFeedback()
                            .setStudent(new Student()
                                    .setStudentId(student.studentId)
                                    .setStudentName(student.studentName)
                                    .setSeatName(student.seatName))
                            .setFinished(item.finished.contains(student.studentId)));
                }
            }
        }
        return list;
    }

    private GetHomeWorkFeedBackByClassRsp feedbackByClass(CampusServer.Call call, GetHomeWorkFeedBackByClassReq req)
            throws CampusServer.Failure {
        requireRole(call.user(), Role.Staff, Role.SchoolManager);
        List<HomeworkFeedback> list = feedback(call, find(req.getHomeWorkId()), req.getClassId());
        int ok = 0;
        for (HomeworkFeedback feedback : list) {
            ok += feedback.isFinished() ? 1 : 0;
        }
        return new GetHomeWorkFeedBackByClassRsp().setHomeWorkList(list).setOkNumber(ok).setCountNumber(list.size());
    }

    /** Homework per class (all classes of the school, in seed order). */
    private Map<CampusState.ClassRoom, Integer> perClass(CampusState state) {
        Map<CampusState.ClassRoom, Integer> counts = new LinkedHashMap<>();
        for (CampusState.ClassRoom room : state.seed.classes) {
            int n = 0;
            for (Item item : items) {
                n += item.classIds.contains(room.classId) ? 1 : 0;
            }
            counts.put(room, n);
        }
        return counts;
    }

    /** The leader's totals: classes and teachers with homework, homework count, top teachers, charts. */
    private GetHomeworkCountRsp count(CampusServer.Call call) throws CampusServer.Failure {
        requireRole(call.user(), Role.Staff, Role.SchoolManager);
        CampusState state = call.state;
        Chart classChart = new Chart().setTitle("各班作业数").setNames(new ArrayList<String>()).setValues(new ArrayList<Long>());
        int classCount = 0;
        for (Map.Entry<CampusState.ClassRoom, Integer> entry : perClass(state).entrySet()) {
            classChart.addToNames(entry.getKey().className);
            classChart.addToValues((long) entry.getValue());
            classCount += entry.getValue() > 0 ? 1 : 0;
        }
        Map<Long, Integer> perTeacher = new LinkedHashMap<>();
        Map<Integer, Integer> perDay = new LinkedHashMap<>();
        for (Item item : items) {
            Integer n = perTeacher.get(item.creatorId);
            perTeacher.put(item.creatorId, n == null ? 1 : n + 1);
            int days = (int) ((CampusState.now() - item.createTime) / 86400L);
            Integer d = perDay.get(days);
            perDay.put(days, d == null ? 1 : d + 1);
        }
        List<Map.Entry<Long, Integer>> top = new ArrayList<>(perTeacher.entrySet());
        Collections.sort(top, new Comparator<Map.Entry<Long, Integer>>() {
            @Override
            public int compare(Map.Entry<Long, Integer> a, Map.Entry<Long, Integer> b) {
                return b.getValue() - a.getValue();
            }
        });
        Chart teacherChart = new Chart().setTitle("老师布置作业数").setNames(new ArrayList<String>()).setValues(new ArrayList<Long>());
        List<HomeworkCountTeacherItem> topList = new ArrayList<>();
        for (Map.Entry<Long, Integer> entry : top.subList(0, Math.min(20, top.size()))) {
            String name = CampusState.displayName(state.user(entry.getKey()));
            teacherChart.addToNames(name);
            teacherChart.addToValues((long) entry.getValue());
            topList.add(new HomeworkCountTeacherItem().setTeacherName(name).setHomeworkCount(String.valueOf(entry.getValue())));
        }
        Chart homeworkChart = new Chart().setTitle("近7天作业数").setNames(new ArrayList<String>()).setValues(new ArrayList<Long>());
        for (int days = 6; days >= 0; days--) {
            homeworkChart.addToNames(days == 0 ? "今天" : days + "天前");
            homeworkChart.addToValues(perDay.containsKey(days) ? (long) perDay.get(days) : 0L);
        }
        return new GetHomeworkCountRsp().setHomeworkCount(new HomeworkCount()
                .setTime("截至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .setClassCount(String.valueOf(classCount))
                .setTeacherCount(String.valueOf(perTeacher.size()))
                .setHomeworkCount(String.valueOf(items.size()))
                .setTopListTitle("布置作业前" + topList.size() + "名老师")
                .setTopList(topList)
                .setClassChart(classChart)
                .setTeacherChart(teacherChart)
                .setHomeworkChart(homeworkChart));
    }

    private GetHomeworkCountListRsp countList(CampusServer.Call call) throws CampusServer.Failure {
        requireRole(call.user(), Role.Staff, Role.SchoolManager);
        GetHomeworkCountListRsp rsp = new GetHomeworkCountListRsp().setHomeworkCountList(new ArrayList<HomeworkCountListItem>());
        for (Map.Entry<CampusState.ClassRoom, Integer> entry : perClass(call.state).entrySet()) {
            rsp.addToHomeworkCountList(new HomeworkCountListItem()
                    .setClassId(entry.getKey().classId)
                    .setClassName(entry.getKey().className)
                    .setHomeworkCount(String.valueOf(entry.getValue())));
        }
        return rsp;
    }
}
