/*
 * Stand-in for the campus server of the app (for tests and the start): the portal commands. The
 * plugin list gives the seed's plugins for the caller's role, each with the caller's unread count
 * of the message type of the same number; the lesson list gives the seed's lessons, a lesson with
 * a push key counting the caller's unread teacher answers. page() serves the small web pages
 * (GET /web/<name>) the lessons open, which talk to the app through its JS bridge.
 */
package campus;

import com.qualatec.thrift.cloudcampus.Count;
import com.qualatec.thrift.cloudcampus.CountType;
import com.qualatec.thrift.cloudcampus.CountV2;
import com.qualatec.thrift.cloudcampus.GetLessonInfoListRsp;
import com.qualatec.thrift.cloudcampus.GetPluginListRsp;
import com.qualatec.thrift.cloudcampus.GetUserProfileInfoReq;
import com.qualatec.thrift.cloudcampus.GetUserProfileInfoRsp;
import com.qualatec.thrift.cloudcampus.LessonInfo;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.Plugin;
import com.qualatec.thrift.common.RetCode;

import java.util.ArrayList;
import java.util.Map;

import org.apache.thrift.TBase;

class PortalCommands implements CampusServer.Commands {

    void register(CampusServer server) {
        server.route("GetPluginListReq", this, true);
        server.route("GetLessonInfoListReq", this, true);
        server.route("GetUserProfileInfoReq", this, true);
    }

    @Override
    public TBase handle(CampusServer.Call call) throws CampusServer.Failure {
        switch (call.name()) {
            case "GetPluginListReq":
                return pluginList(call);
            case "GetLessonInfoListReq":
                return lessonList(call);
            case "GetUserProfileInfoReq":
                return profile(call, call.read(GetUserProfileInfoReq.class));
            default:
                throw CampusServer.unknown(call);
        }
    }

    private GetPluginListRsp pluginList(CampusServer.Call call) throws CampusServer.Failure {
        CampusState.User user = call.user();
        Map<MsgType, Long> unread = call.state.unread(user.userId);
        GetPluginListRsp rsp = new GetPluginListRsp().setPluginList(new ArrayList<Plugin>());
        for (CampusState.PluginDef def : call.state.seed.plugins) {
            if (def.roles.contains(user.role)) {
                Long count = unread.get(MsgType.findByValue(def.pluginId.getValue()));
                rsp.addToPluginList(new Plugin()
                        .setPluginId(def.pluginId)
                        .setTitle(def.title)
                        .setIconUrl(call.state.url(def.iconUrl))
                        .setNewMsgCount(new Count()
                                .setType(CountType.CountType_Num)
                                .setValue(count != null ? count : 0)
                                .setContent(count != null ? count + "条新消息" : "")
                                .setTime(count != null ? CampusState.now() : 0)));
            }
        }
        return rsp;
    }

    private GetLessonInfoListRsp lessonList(CampusServer.Call call) throws CampusServer.Failure {
        Long answers = call.state.unread(call.user().userId).get(MsgType.MsgType_TeacherAnswer);
        CampusState.Lessons lessons = call.state.seed.lessons;
        GetLessonInfoListRsp rsp = new GetLessonInfoListRsp()
                .setIntroduce(lessons.introduce)
                .setLessonList(new ArrayList<LessonInfo>());
        for (CampusState.LessonDef def : lessons.items) {
            LessonInfo info = new LessonInfo().setId(def.id).setTitle(def.title).setJumpUrl(call.state.url(def.jumpUrl));
            if (def.pushKey != null) {
                info.setPushKey(def.pushKey).setCount(new CountV2()
                        .setType(CountType.CountType_Num)
                        .setValue(String.valueOf(answers != null ? answers : 0)));
            }
            rsp.addToLessonList(info);
        }
        return rsp;
    }

    private GetUserProfileInfoRsp profile(CampusServer.Call call, GetUserProfileInfoReq req) throws CampusServer.Failure {
        call.user();
        CampusState.User person = call.state.user(req.getUserId());
        if (person == null) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "用户不存在");
        }
        return new GetUserProfileInfoRsp().setPerson(call.state.userInfo(person));
    }

    /** The web page of a GET /web/<name>: the lesson of that name, or null when there is none. */
    static String page(CampusState state, String name) {
        for (CampusState.LessonDef def : state.seed.lessons.items) {
            if (("/web/" + name).equals(def.jumpUrl)) {
                return "<html><head><meta charset=\"utf-8\"><title>" + def.title + "</title></head><body>"
                        + "<h3>" + def.title + "</h3><p id=\"user\"></p><script>"
                        + "document.addEventListener('WebViewJavascriptBridgeReady',function(){"
                        + "var b=window.WebViewJavascriptBridge;b.init(function(d,cb){});"
                        + "b.callHandler('setNavigationButtonsHidden','true',function(r){});"
                        + "b.callHandler('getUserToken','',function(r){"
                        + "document.getElementById('user').innerText=JSON.parse(r).data.accountName;});"
                        + "});</script></body></html>";
            }
        }
        return null;
    }
}
