/*
 * Stand-in for the campus server of the app (for tests and the start): the behaviour report
 * commands. The marks live in seed.behaviorDays (one entry per teacher, student, class and day);
 * recording adds to today's entry. A teacher gets today's report of a class (every student), a
 * parent or student the child's reports by day, newest first, a page at a time; the leader gets
 * the use of the last days per class and per teacher, and the days each class used it.
 */
package campus;

import com.qualatec.thrift.cloudcampus.BehaviorCount;
import com.qualatec.thrift.cloudcampus.BehaviorCountListItem;
import com.qualatec.thrift.cloudcampus.BehaviorCountTeacherItem;
import com.qualatec.thrift.cloudcampus.Chart;
import com.qualatec.thrift.cloudcampus.GetBehaviorCountListRsp;
import com.qualatec.thrift.cloudcampus.GetBehaviorCountRsp;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportReq;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportRsp;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PerformanceReport;
import com.qualatec.thrift.cloudcampus.PerformanceReportRecord;
import com.qualatec.thrift.cloudcampus.PerformanceReportSubject;
import com.qualatec.thrift.cloudcampus.PerformanceReportValue;
import com.qualatec.thrift.cloudcampus.RecordPerformanceReportReq;
import com.qualatec.thrift.cloudcampus.RecordPerformanceReportRsp;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.Student;
import com.qualatec.thrift.common.CommonPageContext;
import com.qualatec.thrift.common.RetCode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.thrift.TBase;

class BehaviorCommands implements CampusServer.Commands {

    /** Day reports per page of a child's report. */
    static final int PAGE_SIZE = 4;
    /** The leader's statistics cover this many days up to today. */
    static final int COUNT_DAYS = 7;
    static final int TOP_SIZE = 20;

    void register(CampusServer server) {
        server.route("GetPerformanceReportReq", this, true);
        server.route("RecordPerformanceReportReq", this, true);
        server.route("GetBehaviorCountReq", this, true);
        server.route("GetBehaviorCountListReq", this, true);
        CampusState.Seed seed = server.getState().seed;
        if (seed.behaviorDays == null) {
            seed.behaviorDays = new ArrayList<>();
        }
        for (CampusState.BehaviorDay day : seed.behaviorDays) {
            day.date = day(day.daysAgo);
        }
    }

    @Override
    public TBase handle(CampusServer.Call call) throws CampusServer.Failure {
        switch (call.name()) {
            case "GetPerformanceReportReq":
                return report(call, call.read(GetPerformanceReportReq.class));
            case "RecordPerformanceReportReq":
                return record(call, call.read(RecordPerformanceReportReq.class));
            case "GetBehaviorCountReq":
                return count(call);
            case "GetBehaviorCountListReq":
                return countList(call);
            default:
                throw CampusServer.unknown(call);
        }
    }

    static String day(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static CampusState.ClassRoom ownClass(CampusServer.Call call, long classId) throws CampusServer.Failure {
        for (CampusState.ClassRoom room : call.state.classesOf(call.user())) {
            if (room.classId == classId) {
                return room;
            }
        }
        throw new CampusServer.Failure(RetCode.RetCode_Error, "没有这个班级的权限");
    }

    /** A teacher: today's report of each student of the class; a parent or student: the child's days. */
    private GetPerformanceReportRsp report(CampusServer.Call call, GetPerformanceReportReq req) throws CampusServer.Failure {
        CampusState.User user = call.user();
        CampusState.ClassRoom room = ownClass(call, req.getClassId());
        GetPerformanceReportRsp rsp = new GetPerformanceReportRsp().setReports(new ArrayList<PerformanceReport>());
        if (user.role == Role.Teacher) {
            String today = day(0);
            for (CampusState.StudentDef student : room.students) {
                rsp.addToReports(dayReport(call.state, room.classId, student, today));
            }
            return rsp.setHasMore(false);
        }
        CampusState.StudentDef child = call.state.student(call.state.childId(user));
        if (child == null) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "没有孩子的信息");
        }
        // the child's days with marks, newest first
        TreeSet<String> dates = new TreeSet<>(Collections.reverseOrder());
        for (CampusState.BehaviorDay day : call.state.seed.behaviorDays) {
            if (day.classId == room.classId && day.studentId == child.studentId) {
                dates.add(day.date);
            }
        }
        List<String> all = new ArrayList<>(dates);
        int offset = req.getContext() != null ? req.getContext().getOffset() : 0;
        int end = Math.min(all.size(), offset + PAGE_SIZE);
        for (int i = offset; i < end; i++) {
            rsp.addToReports(dayReport(call.state, room.classId, child, all.get(i)));
        }
        return rsp.setContext(new CommonPageContext().setOffset(Math.max(end, offset))).setHasMore(end < all.size());
    }

    /** One student's marks of one day, summed per subject and type, every subject listed. */
    private static PerformanceReport dayReport(CampusState state, long classId, CampusState.StudentDef student, String date) {
        Map<Integer, Map<Integer, Integer>> sums = new LinkedHashMap<>();
        StringBuilder comments = new StringBuilder();
        for (CampusState.BehaviorDay day : state.seed.behaviorDays) {
            if (day.classId != classId || day.studentId != student.studentId || !date.equals(day.date)) {
                continue;
            }
            if (day.comments != null && !day.comments.isEmpty()) {
                comments.append(comments.length() > 0 ? "\n" : "").append(day.comments);
            }
            for (int[] mark : day.marks) {
                Map<Integer, Integer> byType = sums.get(mark[0]);
                if (byType == null) {
                    byType = new LinkedHashMap<>();
                    sums.put(mark[0], byType);
                }
                byType.put(mark[1], (byType.containsKey(mark[1]) ? byType.get(mark[1]) : 0) + mark[2]);
            }
        }
        List<PerformanceReportSubject> subjects = new ArrayList<>();
        for (CampusState.SubjectDef def : state.seed.behaviorSubjects) {
            List<PerformanceReportValue> values = new ArrayList<>();
            if (sums.containsKey(def.subjectId)) {
                for (Map.Entry<Integer, Integer> sum : sums.get(def.subjectId).entrySet()) {
                    values.add(new PerformanceReportValue().setType(sum.getKey()).setValue(sum.getValue()));
                }
            }
            subjects.add(new PerformanceReportSubject().setSubjectId((byte) def.subjectId)
                    .setSubjectName(def.subjectName).setValues(values));
        }
        return new PerformanceReport()
                .setStudent(new Student().setStudentId(student.studentId).setStudentName(student.studentName)
                        .setSeatName(student.seatName))
                .setSubjects(subjects)
                .setComments(comments.toString())
                .setTitle(date.substring(0, 4) + "年" + Integer.parseInt(date.substring(5, 7)) + "月"
                        + Integer.parseInt(date.substring(8)) + "日表现");
    }

    /** Adds each mark to today's entry of the teacher for the student; the child's family is told. */
    private RecordPerformanceReportRsp record(CampusServer.Call call, RecordPerformanceReportReq req) throws CampusServer.Failure {
        CampusState state = call.state;
        CampusState.User teacher = call.user();
        if (teacher.role != Role.Teacher || req.getRecords() == null || req.getRecords().isEmpty()) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "没有可登记的内容");
        }
        // every record is checked before any is kept
        Set<Long> students = new HashSet<>();
        for (PerformanceReportRecord record : req.getRecords()) {
            CampusState.ClassRoom room = ownClass(call, record.getClassId());
            CampusState.StudentDef student = state.student(record.getStudentId());
            boolean subject = false;
            for (CampusState.SubjectDef def : state.seed.behaviorSubjects) {
                subject |= def.subjectId == record.getSubjectId();
            }
            if (room.isGraduate || student == null || !room.students.contains(student) || !subject
                    || (record.getType() != 1 && record.getType() != 2) || record.getValue() <= 0) {
                throw new CampusServer.Failure(RetCode.RetCode_Error, "登记内容有误");
            }
        }
        String today = day(0);
        for (PerformanceReportRecord record : req.getRecords()) {
            CampusState.BehaviorDay entry = null;
            for (CampusState.BehaviorDay day : state.seed.behaviorDays) {
                if (today.equals(day.date) && day.classId == record.getClassId()
                        && day.teacherId == teacher.userId && day.studentId == record.getStudentId()) {
                    entry = day;
                }
            }
            if (entry == null) {
                entry = new CampusState.BehaviorDay();
                entry.date = today;
                entry.classId = record.getClassId();
                entry.teacherId = teacher.userId;
                entry.studentId = record.getStudentId();
                entry.marks = new ArrayList<>();
                state.seed.behaviorDays.add(entry);
            }
            entry.marks.add(new int[]{record.getSubjectId(), record.getType(), record.getValue()});
            students.add(record.getStudentId());
        }
        for (CampusState.Account account : state.seed.accounts) {
            for (CampusState.User user : account.users) {
                if (students.contains(state.childId(user))) {
                    state.addUnread(user.userId, MsgType.MsgType_BehaveReport, 1);
                }
            }
        }
        return new RecordPerformanceReportRsp();
    }

    private static void checkLeader(CampusState.User user) throws CampusServer.Failure {
        if (user.role != Role.SchoolManager && user.role != Role.Staff) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "没有查看统计的权限");
        }
    }

    /** Marks per class and per teacher over the last COUNT_DAYS days. */
    private GetBehaviorCountRsp count(CampusServer.Call call) throws CampusServer.Failure {
        CampusState state = call.state;
        checkLeader(call.user());
        Set<String> window = new HashSet<>();
        for (int i = 0; i < COUNT_DAYS; i++) {
            window.add(day(i));
        }
        Map<Long, Long> byClass = new LinkedHashMap<>();
        for (CampusState.ClassRoom room : state.seed.classes) {
            byClass.put(room.classId, 0L);
        }
        final Map<CampusState.User, Long> byTeacher = new LinkedHashMap<>();
        for (CampusState.Account account : state.seed.accounts) {
            for (CampusState.User user : account.users) {
                if (user.role == Role.Teacher) {
                    byTeacher.put(user, 0L);
                }
            }
        }
        for (CampusState.BehaviorDay day : state.seed.behaviorDays) {
            if (window.contains(day.date)) {
                for (int[] mark : day.marks) {
                    byClass.put(day.classId, byClass.get(day.classId) + mark[2]);
                    CampusState.User teacher = state.user(day.teacherId);
                    byTeacher.put(teacher, byTeacher.get(teacher) + mark[2]);
                }
            }
        }
        Chart classChart = new Chart().setTitle("各班登记次数").setNames(new ArrayList<String>()).setValues(new ArrayList<Long>());
        int usedClasses = 0;
        for (CampusState.ClassRoom room : state.seed.classes) {
            classChart.addToNames(room.className);
            classChart.addToValues(byClass.get(room.classId));
            usedClasses += byClass.get(room.classId) > 0 ? 1 : 0;
        }
        Chart teacherChart = new Chart().setTitle("各位老师登记次数").setNames(new ArrayList<String>()).setValues(new ArrayList<Long>());
        List<CampusState.User> ranked = new ArrayList<>();
        for (Map.Entry<CampusState.User, Long> entry : byTeacher.entrySet()) {
            teacherChart.addToNames(entry.getKey().nickName);
            teacherChart.addToValues(entry.getValue());
            if (entry.getValue() > 0) {
                ranked.add(entry.getKey());
            }
        }
        Collections.sort(ranked, new Comparator<CampusState.User>() {
            @Override
            public int compare(CampusState.User a, CampusState.User b) {
                return Long.compare(byTeacher.get(b), byTeacher.get(a));
            }
        });
        BehaviorCount count = new BehaviorCount()
                .setTime(day(COUNT_DAYS - 1) + " 至 " + day(0))
                .setClassCount("使用班级 " + usedClasses + "/" + state.seed.classes.size())
                .setTeacherCount("使用老师 " + ranked.size() + "/" + byTeacher.size())
                .setTopListTitle("登记次数前" + TOP_SIZE + "名")
                .setTopList(new ArrayList<BehaviorCountTeacherItem>())
                .setClassChart(classChart)
                .setTeacherChart(teacherChart);
        for (CampusState.User teacher : ranked.subList(0, Math.min(TOP_SIZE, ranked.size()))) {
            count.addToTopList(new BehaviorCountTeacherItem()
                    .setTeacherName(CampusState.displayName(teacher))
                    .setBehaviorCount(String.valueOf(byTeacher.get(teacher))));
        }
        return new GetBehaviorCountRsp().setBehaviorCount(count);
    }

    /** Per class: on how many days it had marks. */
    private GetBehaviorCountListRsp countList(CampusServer.Call call) throws CampusServer.Failure {
        CampusState state = call.state;
        checkLeader(call.user());
        GetBehaviorCountListRsp rsp = new GetBehaviorCountListRsp().setBehaviorCountList(new ArrayList<BehaviorCountListItem>());
        for (CampusState.ClassRoom room : state.seed.classes) {
            Set<String> days = new HashSet<>();
            for (CampusState.BehaviorDay day : state.seed.behaviorDays) {
                if (day.classId == room.classId) {
                    days.add(day.date);
                }
            }
            rsp.addToBehaviorCountList(new BehaviorCountListItem().setClassId(room.classId)
                    .setClassName(room.className).setBehaviorCount(String.valueOf(days.size())));
        }
        return rsp;
    }
}
