/*
 * Stand-in for the campus server of the app (for tests and the start): the score and credit
 * commands. The exam list gives the caller's child (a parent's child, or the student) the exams of
 * the seed that have marks for him, newest first; the point card gives a teacher his credit total
 * and operations, newest first; the ranking orders the school's teachers by their credit total.
 * Lists are paged: the page context's offset is where the next page starts.
 */
package campus;

import com.qualatec.thrift.cloudcampus.CreditOperation;
import com.qualatec.thrift.cloudcampus.CreditRankTuple;
import com.qualatec.thrift.cloudcampus.ExamIdToData;
import com.qualatec.thrift.cloudcampus.ExamInfo;
import com.qualatec.thrift.cloudcampus.GetExamSumReq;
import com.qualatec.thrift.cloudcampus.GetExamSumRsp;
import com.qualatec.thrift.cloudcampus.GetSchoolTeacherCreditRankRsp;
import com.qualatec.thrift.cloudcampus.GetUserCreditOperationListReq;
import com.qualatec.thrift.cloudcampus.GetUserCreditOperationListRsp;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.common.CommonPageContext;
import com.qualatec.thrift.common.RetCode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;

class ScoreCommands implements CampusServer.Commands {

    static final int PAGE_SIZE = 10;

    void register(CampusServer server) {
        server.route("GetExamSumReq", this, true);
        server.route("GetUserCreditOperationListReq", this, true);
        server.route("GetSchoolTeacherCreditRankReq", this, true);
    }

    @Override
    public TBase handle(CampusServer.Call call) throws CampusServer.Failure {
        switch (call.name()) {
            case "GetExamSumReq":
                return examSum(call, call.read(GetExamSumReq.class));
            case "GetUserCreditOperationListReq":
                return creditOperations(call, call.read(GetUserCreditOperationListReq.class));
            case "GetSchoolTeacherCreditRankReq":
                return creditRank(call);
            default:
                throw CampusServer.unknown(call);
        }
    }

    /** Start of the page the context asks for (0 without one). */
    static int offset(CommonPageContext context) {
        return context != null ? Math.max(0, context.getOffset()) : 0;
    }

    /** One page of a list, newest (last) first. */
    static <T> List<T> page(List<T> oldestFirst, int offset) {
        List<T> all = new ArrayList<>(oldestFirst);
        Collections.reverse(all);
        return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(offset + PAGE_SIZE, all.size())));
    }

    private GetExamSumRsp examSum(CampusServer.Call call, GetExamSumReq req) throws CampusServer.Failure {
        long childId = call.state.childId(call.user());
        if (childId == 0) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "只有家长和学生可以查看成绩");
        }
        List<ExamInfo> exams = new ArrayList<>();
        for (CampusState.ExamDef def : call.state.seed.exams) {
            Map<Long, Integer> marks = def.scores.get(childId);
            if (marks != null) {
                ExamInfo info = new ExamInfo().setExamId(def.examId).setExamName(def.examName)
                        .setCreateTime(def.createTime).setIsShow(def.isShow).setInfolist(new ArrayList<ExamIdToData>());
                for (Map.Entry<Long, Integer> mark : marks.entrySet()) {
                    info.addToInfolist(new ExamIdToData().setActionId(mark.getKey()).setData(mark.getValue()));
                }
                exams.add(info);
            }
        }
        int offset = offset(req.getContext());
        List<ExamInfo> page = page(exams, offset);
        return new GetExamSumRsp().setExamInfo(page)
                .setContext(new CommonPageContext().setOffset(offset + page.size()))
                .setHasMore(offset + page.size() < exams.size());
    }

    private GetUserCreditOperationListRsp creditOperations(CampusServer.Call call, GetUserCreditOperationListReq req)
            throws CampusServer.Failure {
        CampusState.User user = call.user();
        List<CampusState.CreditDef> credits = call.state.credits(user.userId);
        int offset = offset(req.getContext());
        GetUserCreditOperationListRsp rsp = new GetUserCreditOperationListRsp()
                .setTotalCredit(call.state.totalCredit(user.userId))
                .setOperations(new ArrayList<CreditOperation>());
        for (CampusState.CreditDef def : page(credits, offset)) {
            rsp.addToOperations(new CreditOperation().setNCredits(def.nCredits).setCmdDesc(def.cmdDesc).setTime(def.time));
        }
        return rsp.setContext(new CommonPageContext().setOffset(offset + rsp.getOperationsSize()))
                .setHasMore(offset + rsp.getOperationsSize() < credits.size());
    }

    /** Every teacher by credit total, highest first; equal totals share a rank (1, 2, 2, 3). */
    private GetSchoolTeacherCreditRankRsp creditRank(CampusServer.Call call) throws CampusServer.Failure {
        final CampusState state = call.state;
        if (call.user().role != Role.SchoolManager && call.user().role != Role.Staff) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "只有学校领导可以查看排行");
        }
        List<CampusState.User> teachers = new ArrayList<>();
        for (CampusState.Account account : state.seed.accounts) {
            for (CampusState.User user : account.users) {
                if (user.role == Role.Teacher) {
                    teachers.add(user);
                }
            }
        }
        Collections.sort(teachers, new Comparator<CampusState.User>() {
            @Override
            public int compare(CampusState.User a, CampusState.User b) {
                return Long.compare(state.totalCredit(b.userId), state.totalCredit(a.userId));
            }
        });
        GetSchoolTeacherCreditRankRsp rsp = new GetSchoolTeacherCreditRankRsp().setTopList(new ArrayList<CreditRankTuple>());
        int rank = 0;
        long last = Long.MIN_VALUE;
        for (CampusState.User teacher : teachers) {
            long total = state.totalCredit(teacher.userId);
            if (total != last) {
                rank++;
                last = total;
            }
            rsp.addToTopList(new CreditRankTuple().setRank(rank).setPoint(total)
                    .setName(CampusState.displayName(teacher)).setTitle(state.classNamesOf(teacher))
                    .setAvatar(state.url(teacher.avatarURL)));
        }
        // the week the ranking is of: it starts this Monday 00:00
        Calendar monday = Calendar.getInstance();
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        return rsp.setPrevMonday(monday.getTimeInMillis() / 1000L);
    }
}
