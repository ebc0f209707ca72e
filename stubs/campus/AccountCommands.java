/*
 * Stand-in for the campus server of the app (for tests and the start): the account commands.
 * Login checks the password the app sends (PasswordEncoder: MD5 hex of the typed password) against
 * the seed's plain-text password and opens a session with fresh random tokens; switch user moves
 * the session to another user of the same account (a parent has one user per child).
 */
package campus;

import com.qualatec.thrift.cloudcampus.LoginReq;
import com.qualatec.thrift.cloudcampus.LoginRsp;
import com.qualatec.thrift.cloudcampus.SwitchUserReq;
import com.qualatec.thrift.cloudcampus.SwitchUserRsp;
import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.common.RetCode;

import java.util.ArrayList;

import org.apache.thrift.TBase;

class AccountCommands implements CampusServer.Commands {

    /** Shown by the login screen as it is. */
    static final String LOGIN_FAILED = "用户名或密码错误";

    void register(CampusServer server) {
        server.route("LoginReq", this, false);
        server.route("SwitchUserReq", this, true);
        // Commands of a logged-out user go here too, registered with needsToken false: the password
        // reset of ForgetPasswordActivity (SendShortMsgReq, CheckVerifyCodeReq, then
        // ChangeUserInfoReq with ChangeType.PasswordSMS; ChangeUserInfoReq is also sent logged in,
        // so its handler checks call.session itself for the other change types).
    }

    @Override
    public TBase handle(CampusServer.Call call) throws CampusServer.Failure {
        switch (call.name()) {
            case "LoginReq":
                return login(call, call.read(LoginReq.class));
            case "SwitchUserReq":
                return switchUser(call, call.read(SwitchUserReq.class));
            default:
                throw CampusServer.unknown(call);
        }
    }

    private LoginRsp login(CampusServer.Call call, LoginReq req) throws CampusServer.Failure {
        CampusState state = call.state;
        CampusState.Account account = state.findAccount(req.getUserName());
        if (account == null || req.getPassword() == null
                || !CampusState.md5Hex(account.password).equalsIgnoreCase(req.getPassword())) {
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
}
