/*
 * Stand-in for the campus server of the app (for tests and the start): the app-level commands.
 * Sync push answers the caller's unread count per message type, clear count resets one type, the
 * version check compares the client's versionCode (request header) with the seed's current
 * version, and the usage report keeps the NetRecords the app uploads. The same newest version is
 * what the update service (GET /update, for the update agent stand-in
 * com.umeng.update.UmengUpdateAgent) offers, with a download path served here.
 */
package campus;

import com.google.gson.Gson;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.analysis.NetRecord;
import com.qualatec.thrift.analysis.ReportStatReq;
import com.qualatec.thrift.analysis.ReportStatRsp;
import com.qualatec.thrift.cloudcampus.ClearUserCountReq;
import com.qualatec.thrift.cloudcampus.ClearUserCountRsp;
import com.qualatec.thrift.cloudcampus.Count;
import com.qualatec.thrift.cloudcampus.CountType;
import com.qualatec.thrift.cloudcampus.GetSyncPushRsp;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.UserCount;
import com.qualatec.thrift.common.CheckVersionUpdateRsp;
import com.qualatec.thrift.common.RetCode;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;

class AppCommands implements CampusServer.Commands {

    void register(CampusServer server) {
        server.route("GetSyncPushReq", this, true);
        server.route("ClearUserCountReq", this, true);
        server.route("CheckVersionUpdateReq", this, true);
        // The app uploads pending usage records at start, logged in or not.
        server.route("ReportStatReq", this, false);
    }

    @Override
    public TBase handle(CampusServer.Call call) throws CampusServer.Failure {
        switch (call.name()) {
            case "GetSyncPushReq":
                return syncPush(call);
            case "ClearUserCountReq":
                return clearUserCount(call, call.read(ClearUserCountReq.class));
            case "CheckVersionUpdateReq":
                return checkVersionUpdate(call);
            case "ReportStatReq":
                return reportStat(call, call.read(ReportStatReq.class));
            default:
                throw CampusServer.unknown(call);
        }
    }

    /** One numeric count per message type with something unread. */
    private GetSyncPushRsp syncPush(CampusServer.Call call) throws CampusServer.Failure {
        GetSyncPushRsp rsp = new GetSyncPushRsp().setSyncPushList(new ArrayList<UserCount>());
        for (Map.Entry<MsgType, Long> entry : call.state.unread(call.user().userId).entrySet()) {
            if (entry.getValue() > 0) {
                rsp.addToSyncPushList(new UserCount()
                        .setMsgType(entry.getKey())
                        .setMsg(new Count()
                                .setType(CountType.CountType_Num)
                                .setValue(entry.getValue())
                                .setTime(CampusState.now())));
            }
        }
        return rsp;
    }

    /** Clears the caller's count of one message type (unionId, one item's id, clears the type too). */
    private ClearUserCountRsp clearUserCount(CampusServer.Call call, ClearUserCountReq req) throws CampusServer.Failure {
        if (req.getMsgType() == null) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "缺少消息类型");
        }
        call.state.clearUnread(call.user().userId, req.getMsgType());
        return new ClearUserCountRsp();
    }

    /** The update service's answer: the newest release as JSON, with the path of its package. */
    static String release(CampusState state) {
        CampusState.Version version = state.seed.version;
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("versionCode", version.versionCode);
        release.put("version", version.versionName);
        release.put("updateLog", version.updateLog);
        release.put("path", state.url(packagePath(version)));
        return new Gson().toJson(release);
    }

    static String packagePath(CampusState.Version version) {
        return "/download/hexiaoyuan-" + version.versionName + ".apk";
    }

    private CheckVersionUpdateRsp checkVersionUpdate(CampusServer.Call call) {
        boolean newer = call.header.getClient() != null
                && call.header.getClient().getVersionCode() < call.state.seed.version.versionCode;
        return new CheckVersionUpdateRsp().setNeedUpdate(newer);
    }

    private ReportStatRsp reportStat(CampusServer.Call call, ReportStatReq req) throws CampusServer.Failure {
        List<NetRecord> records = new ArrayList<>();
        if (req.getStatList() != null) {
            for (ByteBuffer item : req.getStatList()) {
                byte[] bytes = new byte[item.remaining()];
                item.duplicate().get(bytes);
                NetRecord record = RequestEncoder.deserialize(bytes, NetRecord.class);
                if (record == null) {
                    throw new CampusServer.Failure(RetCode.RetCode_PkgDecError, "统计数据有误");
                }
                records.add(record);
            }
        }
        call.state.stats.addAll(records);
        CampusServer.log("usage report: " + records.size() + " records, " + call.state.stats.size() + " in all");
        return new ReportStatRsp().setRetCode(RetCode.RetCode_Ok.getValue());
    }
}
