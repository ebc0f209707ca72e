/*
 * Stand-in for the campus server of the app (for tests and the start): the account commands.
 * Login checks the password the app sends (PasswordEncoder: MD5 hex of the typed password) against
 * the seed's plain-text password and opens a session with fresh random tokens; switch user moves
 * the session to another user of the same account (a parent has one user per child). The rest are
 * the "me" tab's: SMS codes (kept in CampusState.sms) for a password reset or a new phone number,
 * password/avatar/birthday/gender/phone changes, the me tab's profile links by role, and the
 * exchange of a teacher's credits for money at the seed's scale.
 */
package campus;

import com.qualatec.thrift.cloudcampus.ChangeType;
import com.qualatec.thrift.cloudcampus.ChangeUserInfoReq;
import com.qualatec.thrift.cloudcampus.ChangeUserInfoRsp;
import com.qualatec.thrift.cloudcampus.CheckVerifyCodeReq;
import com.qualatec.thrift.cloudcampus.CheckVerifyCodeRsp;
import com.qualatec.thrift.cloudcampus.ExchangeScaleRsp;
import com.qualatec.thrift.cloudcampus.ExchangeUserCreditReq;
import com.qualatec.thrift.cloudcampus.ExchangeUserCreditRsp;
import com.qualatec.thrift.cloudcampus.GetUserProfilePlugInRsp;
import com.qualatec.thrift.cloudcampus.LoginReq;
import com.qualatec.thrift.cloudcampus.LoginRsp;
import com.qualatec.thrift.cloudcampus.ModifyUserInfoReq;
import com.qualatec.thrift.cloudcampus.ModifyUserInfoRsp;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.SendShortMsgReq;
import com.qualatec.thrift.cloudcampus.SendShortMsgRsp;
import com.qualatec.thrift.cloudcampus.SendShortMsgToNewNumberReq;
import com.qualatec.thrift.cloudcampus.SendShortMsgToNewNumberRsp;
import com.qualatec.thrift.cloudcampus.SwitchUserReq;
import com.qualatec.thrift.cloudcampus.SwitchUserRsp;
import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.cloudcampus.UserProfilePlugIn;
import com.qualatec.thrift.common.RetCode;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.apache.thrift.TBase;

class AccountCommands implements CampusServer.Commands {

    /** Shown by the login screen as it is. */
    static final String LOGIN_FAILED = "用户名或密码错误";

    private final SecureRandom random = new SecureRandom();

    void register(CampusServer server) {
        server.route("LoginReq", this, false);
        server.route("SwitchUserReq", this, true);
        // The password reset of a logged-out user (ForgetPasswordActivity): SMS code, its check, then
        // ChangeUserInfoReq with ChangeType.PasswordSMS. ChangeUserInfoReq is also sent logged in,
        // so its handler checks the session itself for the other change types.
        server.route("SendShortMsgReq", this, false);
        server.route("CheckVerifyCodeReq", this, false);
        server.route("ChangeUserInfoReq", this, false);
        server.route("SendShortMsgToNewNumberReq", this, true);
        server.route("ModifyUserInfoReq", this, true);
        server.route("GetUserProfilePlugInReq", this, true);
        server.route("ExchangeScaleReq", this, true);
        server.route("ExchangeUserCreditReq", this, true);
    }

    @Override
    public TBase handle(CampusServer.Call call) throws CampusServer.Failure {
        switch (call.name()) {
            case "LoginReq":
                return login(call, call.read(LoginReq.class));
            case "SwitchUserReq":
                return switchUser(call, call.read(SwitchUserReq.class));
            case "SendShortMsgReq":
                return new SendShortMsgRsp().setActionId(sendSms(call, call.read(SendShortMsgReq.class).getMobilePhone(), true));
            case "CheckVerifyCodeReq":
                CheckVerifyCodeReq check = call.read(CheckVerifyCodeReq.class);
                checkSms(call, check.getActionId(), null, check.getVerifyCode());
                return new CheckVerifyCodeRsp();
            case "SendShortMsgToNewNumberReq":
                return new SendShortMsgToNewNumberRsp().setActionId(
                        sendSms(call, call.read(SendShortMsgToNewNumberReq.class).getMobilePhone(), false));
            case "ChangeUserInfoReq":
                return changeUserInfo(call, call.read(ChangeUserInfoReq.class));
            case "ModifyUserInfoReq":
                return modifyUserInfo(call, call.read(ModifyUserInfoReq.class));
            case "GetUserProfilePlugInReq":
                return profilePlugIns(call);
            case "ExchangeScaleReq":
                return new ExchangeScaleRsp().setScale(call.state.seed.exchangeScale);
            case "ExchangeUserCreditReq":
                return exchangeCredit(call, call.read(ExchangeUserCreditReq.class));
            default:
                throw CampusServer.unknown(call);
        }
    }

    private LoginRsp login(CampusServer.Call call, LoginReq req) throws CampusServer.Failure {
        CampusState state = call.state;
        CampusState.Account account = state.findAccount(req.getUserName());
        if (account == null || req.getPassword() == null
                || !passwordHash(account).equalsIgnoreCase(req.getPassword())) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, LOGIN_FAILED);
        }
        // The app sends the tokens it saved last time: that session is replaced, and for the same
        // account its current user is kept.
        CampusState.Session old = state.session(req.getToken());
        if (old == null) {
            old = state.sessionByRefreshToken(req.getRefresh_token());
        }
        long userId = account.users.get(0).userId;
        if (old != null) {
            if (old.account == account) {
                userId = old.userId;
            }
            state.endSession(old);
        }
        call.session = state.openSession(account, userId);

        LoginRsp rsp = new LoginRsp()
                .setUserInfoList(new ArrayList<UserInfo>())
                .setLoginUserId(userId)
                .setToken(call.session.token)
                .setRefresh_token(call.session.refreshToken)
                .setIsFirstLogin(account.firstLogin)
                .setIsRRT(state.seed.school.rrt);
        for (CampusState.User user : account.users) {
            rsp.addToUserInfoList(state.userInfo(user));
        }
        return rsp;
    }

    private SwitchUserRsp switchUser(CampusServer.Call call, SwitchUserReq req) throws CampusServer.Failure {
        CampusState.Session old = call.session;
        CampusState.User user = call.state.user(req.getUserId());
        if (user == null || user.account != old.account) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "该用户不属于当前账号");
        }
        // New tokens for the new user; the old ones stop working.
        call.state.endSession(old);
        call.session = call.state.openSession(old.account, user.userId);
        return new SwitchUserRsp()
                .setUserId(user.userId)
                .setToken(call.session.token)
                .setRefreshToken(call.session.refreshToken);
    }

    /** What the app sends for the account's password (PasswordEncoder: MD5 hex). */
    static String passwordHash(CampusState.Account account) {
        return account.passwordHash != null ? account.passwordHash : CampusState.md5Hex(account.password);
    }

    /**
     * "Sends" a code to a phone and keeps it (CampusState.sms); returns its actionId. A reset code
     * goes only to a phone bound to an account, a new number only to one not bound yet.
     */
    private long sendSms(CampusServer.Call call, String phone, boolean bound) throws CampusServer.Failure {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new CampusServer.Failure(RetCode.RetCode_ShortMsg_Error, "手机号码格式不正确");
        }
        if ((call.state.findAccount(phone) != null) != bound) {
            throw new CampusServer.Failure(RetCode.RetCode_ShortMsg_Error, bound ? "该手机号未绑定账号" : "该手机号已绑定其他账号");
        }
        CampusState.Sms sms = new CampusState.Sms(call.state.sms.size() + 1, phone,
                String.format("%06d", random.nextInt(1000000)));
        call.state.sms.add(sms);
        CampusServer.log("SMS to " + phone + ": " + sms.code);
        return sms.actionId;
    }

    /** The code sent under actionId (to phone, when given), or a failure. */
    private CampusState.Sms checkSms(CampusServer.Call call, long actionId, String phone, String code) throws CampusServer.Failure {
        for (CampusState.Sms sms : call.state.sms) {
            if (sms.actionId == actionId && sms.code.equals(code) && (phone == null || phone.equals(sms.phone))) {
                return sms;
            }
        }
        throw new CampusServer.Failure(RetCode.RetCode_Error, "验证码错误");
    }

    /** Avatar and password of the caller; a logged-out password reset names the phone in userId. */
    private ChangeUserInfoRsp changeUserInfo(CampusServer.Call call, ChangeUserInfoReq req) throws CampusServer.Failure {
        if (req.getChangeType() == ChangeType.PasswordSMS) {
            checkSms(call, req.getActionId(), req.getUserId(), req.getVerifyCode());
            setPassword(call.state.findAccount(req.getUserId()), req.getNewValue());
            return new ChangeUserInfoRsp();
        }
        CampusState.User user = call.user();
        if (req.getChangeType() == ChangeType.Avatar && req.getNewValue() != null) {
            user.avatarURL = req.getNewValue();
        } else if (req.getChangeType() == ChangeType.Password) {
            if (req.getOldValue() == null || !passwordHash(user.account).equalsIgnoreCase(req.getOldValue())) {
                throw new CampusServer.Failure(RetCode.RetCode_Error, "原密码错误");
            }
            setPassword(user.account, req.getNewValue());
        } else {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "不支持的修改：" + req.getChangeType());
        }
        return new ChangeUserInfoRsp();
    }

    private static void setPassword(CampusState.Account account, String hash) throws CampusServer.Failure {
        if (account == null || hash == null || !hash.matches("[0-9a-fA-F]{32}")) {
            throw new CampusServer.Failure(RetCode.RetCode_Error, "密码设置失败");
        }
        account.passwordHash = hash.toLowerCase();
        account.firstLogin = false;
    }

    /**
     * The fields changeMask names (1 << ChangeType): birthday and gender of the caller, or the
     * account's phone (userId carries the SMS actionId, password the account's password hash).
     */
    private ModifyUserInfoRsp modifyUserInfo(CampusServer.Call call, ModifyUserInfoReq req) throws CampusServer.Failure {
        CampusState.User user = call.user();
        long mask = req.getChangeMask();
        if ((mask & (1L << ChangeType.Tel.getValue())) != 0) {
            checkSms(call, req.getUserId(), req.getMobilePhone(), req.getVerifyCode());
            if (req.getPassword() == null || !passwordHash(user.account).equalsIgnoreCase(req.getPassword())) {
                throw new CampusServer.Failure(RetCode.RetCode_Error, "密码错误");
            }
            for (CampusState.User each : user.account.users) {
                each.mobilePhone = req.getMobilePhone();
            }
        }
        if ((mask & (1L << ChangeType.Birthday.getValue())) != 0) {
            if (req.getValue() == null || !req.getValue().matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw new CampusServer.Failure(RetCode.RetCode_Error, "生日格式不正确");
            }
            user.birthday = req.getValue();
        }
        if ((mask & (1L << ChangeType.Gender.getValue())) != 0) {
            if (req.getGender() == null) {
                throw new CampusServer.Failure(RetCode.RetCode_Error, "缺少性别");
            }
            user.gender = req.getGender();
        }
        return new ModifyUserInfoRsp();
    }

    /** The me tab's links for the caller's role. */
    private GetUserProfilePlugInRsp profilePlugIns(CampusServer.Call call) throws CampusServer.Failure {
        CampusState.User user = call.user();
        GetUserProfilePlugInRsp rsp = new GetUserProfilePlugInRsp().setPluginList(new ArrayList<UserProfilePlugIn>());
        if (call.state.seed.profilePlugIns != null) {
            for (CampusState.ProfilePlugInDef def : call.state.seed.profilePlugIns) {
                if (def.roles.contains(user.role)) {
                    rsp.addToPluginList(new UserProfilePlugIn().setPlugInName(def.plugInName)
                            .setIconUrl(call.state.url(def.iconUrl)).setPlugInUrl(call.state.url(def.plugInUrl)));
                }
            }
        }
        return rsp;
    }

    /** nCredits is the money asked for; it costs scale credits each, when the teacher has them. */
    private ExchangeUserCreditRsp exchangeCredit(CampusServer.Call call, ExchangeUserCreditReq req) throws CampusServer.Failure {
        CampusState.User user = call.user();
        long cost = req.getNCredits() * call.state.seed.exchangeScale;
        if (user.role != Role.Teacher || req.getNCredits() <= 0 || cost > call.state.totalCredit(user.userId)) {
            return new ExchangeUserCreditRsp().setState(false).setNCredits(0);
        }
        call.state.addCredit(user.userId, -cost, "兑换" + req.getNCredits() + "元");
        return new ExchangeUserCreditRsp().setState(true).setNCredits(cost);
    }
}
