/*
 * Stand-in for the campus server of the app (for tests and the start): the config commands. The
 * config check answers which config types changed since the update times the app sent; the others
 * hand out the configs of the caller's user: class list, address book, behaviour config per class,
 * exam items and the splash list.
 */
package campus;

import com.qualatec.thrift.cloudcampus.AddressBook;
import com.qualatec.thrift.cloudcampus.CheckConfigUpdateReq;
import com.qualatec.thrift.cloudcampus.CheckConfigUpdateRsp;
import com.qualatec.thrift.cloudcampus.ClassInfo;
import com.qualatec.thrift.cloudcampus.ConfigStatus;
import com.qualatec.thrift.cloudcampus.ExamConfig;
import com.qualatec.thrift.cloudcampus.GetAddressBookRsp;
import com.qualatec.thrift.cloudcampus.GetClassListRsp;
import com.qualatec.thrift.cloudcampus.GetExamConfigRsp;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportConfigRsp;
import com.qualatec.thrift.cloudcampus.Group;
import com.qualatec.thrift.cloudcampus.PerformanceReportConfig;
import com.qualatec.thrift.cloudcampus.PerformanceReportSubject;
import com.qualatec.thrift.cloudcampus.PerformanceReportValue;
import com.qualatec.thrift.cloudcampus.Person;
import com.qualatec.thrift.common.Gender;
import com.qualatec.thrift.splashscreen.GetSplashScreenListRsp;
import com.qualatec.thrift.splashscreen.SplashInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.thrift.TBase;

class ConfigCommands implements CampusServer.Commands {

    /** PerformanceReportValue.type of a good and a bad mark (the behaviour screens read these). */
    static final int TYPE_GOOD = 1;
    static final int TYPE_BAD = 2;

    void register(CampusServer server) {
        server.route("CheckConfigUpdateReq", this, true);
        server.route("GetClassListReq", this, true);
        server.route("GetAddressBookReq", this, true);
        server.route("GetPerformanceReportConfigReq", this, true);
        server.route("GetExamConfigReq", this, true);
        server.route("GetSplashScreenListReq", this, true);
    }

    @Override
    public TBase handle(CampusServer.Call call) throws CampusServer.Failure {
        switch (call.name()) {
            case "CheckConfigUpdateReq":
                return checkConfigUpdate(call, call.read(CheckConfigUpdateReq.class));
            case "GetClassListReq":
                return classList(call);
            case "GetAddressBookReq":
                return addressBook(call);
            case "GetPerformanceReportConfigReq":
                return performanceConfig(call);
            case "GetExamConfigReq":
                return examConfig(call);
            case "GetSplashScreenListReq":
                return splashList(call);
            default:
                throw CampusServer.unknown(call);
        }
    }

    /** Every type the app holds older than the server's (0 = never loaded), with the server's time. */
    private CheckConfigUpdateRsp checkConfigUpdate(CampusServer.Call call, CheckConfigUpdateReq req) {
        List<ConfigStatus> changed = new ArrayList<>();
        if (req.getConfigs() != null) {
            for (ConfigStatus status : req.getConfigs()) {
                if (status.getType() != null && status.getUpdateTime() < call.state.configTime(status.getType())) {
                    changed.add(new ConfigStatus()
                            .setType(status.getType())
                            .setUpdateTime(call.state.configTime(status.getType())));
                }
            }
        }
        return new CheckConfigUpdateRsp().setUpdateConfigs(changed);
    }

    private GetClassListRsp classList(CampusServer.Call call) throws CampusServer.Failure {
        GetClassListRsp rsp = new GetClassListRsp().setClassList(new ArrayList<ClassInfo>());
        for (CampusState.ClassRoom room : call.state.classesOf(call.user())) {
            rsp.addToClassList(call.state.classInfo(room));
        }
        return rsp;
    }

    private GetAddressBookRsp addressBook(CampusServer.Call call) throws CampusServer.Failure {
        CampusState state = call.state;
        AddressBook book = new AddressBook().setGroupList(new ArrayList<Group>());
        for (CampusState.GroupDef def : state.groupsOf(call.user())) {
            Group group = new Group().setGroupName(def.groupName).setPersonList(new ArrayList<Person>());
            for (Long memberId : def.members) {
                CampusState.User member = state.user(memberId);
                if (member != null) {
                    group.addToPersonList(new Person()
                            .setUserId(member.userId)
                            .setName(CampusState.displayName(member))
                            .setTel(member.mobilePhone)
                            .setNote(state.classNamesOf(member))
                            .setAvatarUrl(state.url(member.avatarURL))
                            .setGender(member.gender != null ? member.gender : Gender.Unknown)
                            .setRole(member.role));
                }
            }
            book.addToGroupList(group);
        }
        return new GetAddressBookRsp().setAddressBook(book);
    }

    /** One config per class of the user: the seed's subjects, each with a good and a bad mark. */
    private GetPerformanceReportConfigRsp performanceConfig(CampusServer.Call call) throws CampusServer.Failure {
        CampusState state = call.state;
        List<PerformanceReportSubject> subjects = new ArrayList<>();
        for (CampusState.SubjectDef def : state.seed.behaviorSubjects) {
            List<PerformanceReportValue> values = new ArrayList<>();
            values.add(new PerformanceReportValue().setType(TYPE_GOOD).setValue(1)
                    .setIconPresentationURL(state.url(state.seed.behaviorIcons.get("good"))));
            values.add(new PerformanceReportValue().setType(TYPE_BAD).setValue(1)
                    .setIconPresentationURL(state.url(state.seed.behaviorIcons.get("bad"))));
            subjects.add(new PerformanceReportSubject()
                    .setSubjectId((byte) def.subjectId)
                    .setSubjectName(def.subjectName)
                    .setSupportValues(values));
        }
        GetPerformanceReportConfigRsp rsp = new GetPerformanceReportConfigRsp()
                .setBehaviorConfigs(new HashMap<Long, PerformanceReportConfig>());
        for (Long classId : state.classIdsOf(call.user())) {
            rsp.putToBehaviorConfigs(classId, new PerformanceReportConfig()
                    .setSubjectList(subjects)
                    .setDefaultOperationType(new PerformanceReportValue()
                            .setIconPresentationURL(state.url(state.seed.behaviorIcons.get("default")))));
        }
        return rsp;
    }

    private GetExamConfigRsp examConfig(CampusServer.Call call) {
        GetExamConfigRsp rsp = new GetExamConfigRsp().setExamConfig(new ArrayList<ExamConfig>());
        for (CampusState.ExamItem item : call.state.seed.examItems) {
            rsp.addToExamConfig(new ExamConfig().setActionId(item.actionId).setValue(item.value));
        }
        return rsp;
    }

    private GetSplashScreenListRsp splashList(CampusServer.Call call) {
        GetSplashScreenListRsp rsp = new GetSplashScreenListRsp().setSplashList(new ArrayList<SplashInfo>());
        for (CampusState.SplashDef def : call.state.seed.splashes) {
            rsp.addToSplashList(new SplashInfo()
                    .setSplashId(def.splashId)
                    .setImgUrl(call.state.url(def.imgUrl))
                    .setStartTime(def.startTime)
                    .setEndTime(def.endTime)
                    .setFreque(def.freque)
                    .setJumpUrl(def.jumpUrl)
                    .setActId(def.actId)
                    .setShowTime(def.showTime));
        }
        return rsp;
    }
}
