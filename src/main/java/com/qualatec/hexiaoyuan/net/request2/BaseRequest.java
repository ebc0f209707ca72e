/*
 * Base class for encrypted Thrift requests. A subclass supplies the command type, the request
 * name, the body bytes and the response class. encodeRequest wraps the body in a Header filled
 * from DeviceInfo, AccountManager and the cached header ext map, then Thrift-encodes and encrypts
 * it. handleResponse decrypts the reply and checks that its header echoes this request's name and
 * id. It then checks the result code, decodes and validates the body, and hands it to an Rx
 * subscriber or, when there is none, to the ApiCallback. The id counter, the one-time clock sync
 * flag and the header ext cache are static and shared by all requests.
 */
package com.qualatec.hexiaoyuan.net.request2;

import com.qualatec.base.AppContext;
import com.qualatec.base.CacheManager;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.AppConfig;
import com.qualatec.toast.ToastUtils;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.DeviceInfo;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.module.report.RequestRecord;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.crypto.Cipher;
import com.qualatec.hexiaoyuan.support.ImageUploader;
import com.qualatec.hexiaoyuan.utils.AppUtils;
import com.qualatec.thrift.cloudcampus.LoginReq;
import com.qualatec.thrift.cloudcampus.SwitchUserReq;
import com.qualatec.thrift.common.Client;
import com.qualatec.thrift.common.CommandType;
import com.qualatec.thrift.common.Device;
import com.qualatec.thrift.common.Header;
import com.qualatec.thrift.common.Net;
import com.qualatec.thrift.common.Request;
import com.qualatec.thrift.common.Response;
import com.qualatec.thrift.common.RetCode;
import com.tencent.bugly.crashreport.CrashReport;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.thrift.TBase;

import rx.Observable;
import rx.Subscriber;

public abstract class BaseRequest {

    /**
     * Also used by ErrorListener, so network errors and response handling log under one tag.
     */
    static final String TAG = BaseRequest.class.getSimpleName();

    private static final boolean ENABLE_HEX_DUMP = false;

    private static final boolean ENABLE_HEADER_CHECK = true;



    /**
     * Shared by all instances; incrementAndGet means the first request gets id 2, and concurrent
     * constructors never get the same id.
     */
    private static AtomicInteger requestIdCounter = new AtomicInteger(1);

    /**
     * Flipped once per process by the first reply whose header carries a positive server
     * timestamp.
     */
    private static boolean timeAdjusted = false;

    /**
     * The reply header must carry this same id, or handleResponse rejects the reply.
     */
    private int requestId = 0;//用于区分请求
    /**
     * Null when built with the params-only constructor; deliverResult and deliverError then only
     * finish the reporter.
     */
    private ApiClient.ApiCallback<TBase> callback;
    private Object[] params;

    /**
     * encodeRequest fills in the name and command id; only the callback path
     * (deliverResult/deliverError) finishes it.
     */
    private RequestRecord reporter = new RequestRecord();

    /**
     * Without a callback, results reach the caller only through a toObservable subscriber.
     */
    public BaseRequest(Object[] params) {
        this.params = params;
        this.requestId = requestIdCounter.incrementAndGet();
    }


    public BaseRequest(ApiClient.ApiCallback<TBase> callback, Object[] params) {
        this.callback = callback;
        this.params = params;
        this.requestId = requestIdCounter.incrementAndGet();
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * When true, handleResponse fails the reply with RetCode_CheckToken_Error if AccountManager
     * reports no login, even if the server answered Ok.
     */
    public boolean needsLogin() {
        return false;
    }

    public abstract CommandType getCommandType();

    /**
     * 子类要实现的具体接口名
     */
    public abstract String getRequestName();

    /**
     * Receives null when the reply had no body, getResponseClass() returned null or decoding
     * failed; returning false sends RetCode_PkgDecError.
     */
    public abstract boolean isValidResponse(TBase rsp);

    /**
     * @param params 根据请求的类型不同而有不同的参数
     *
     * @return 请求包Body的二进制数据
     */
    public abstract ByteBuffer buildPayload(Object... params);

    /**
     * May return null, in which case the body is never decoded and isValidResponse sees null.
     */
    public  abstract Class<? extends TBase> getResponseClass();

    /**
     * 超时后是否重发（ThriftRequest未指定重试次数时读取）
     */
    public boolean isRetryable() {
        return false;
    }

    /**
     * 是否允许Volley缓存应答（ThriftRequest读取）
     */
    public boolean isCacheable() {
        return false;
    }


    /**
     * 将请求封装成Observable，订阅时发送请求，结果通过onNext()（随后onCompleted()）或onError()返回
     */
    public Observable<TBase> toObservable() {
        // Cold observable: each subscription runs RequestOnSubscribe.call and sends a new network
        // request, all with this instance's single requestId.
        return Observable.create(new RequestOnSubscribe(BaseRequest.this));
    }

    public void handleResponse(byte[] rspPackage, Subscriber<? super TBase> subscriber) {
        Logger.debug(TAG, "onResponse start");
        // The reply is decrypted as a whole; RequestEncoder.deserialize returns null on any decode
        // failure, which the next check catches.
        byte[] decrypt = Cipher.getInstance().decrypt(rspPackage);
        Response rsp = RequestEncoder.deserialize(decrypt, Response.class);
        if (rsp == null) {
            Logger.error(TAG, getRequestName() + " error onResponse for response package");
            // Debug builds show the request name; release builds show a fixed message whose
            // trailing digit tells which check failed (1 invalid body, 2 bad package, 3 no login).
            sendError(subscriber, AppConfig.isDebug() ? getRequestName() + " error onResponse for response package" :
                    "系统内部错误，请稍后重试2", RetCode.RetCode_PkgDecError.getValue());
            return;
        }

        Logger.debug(TAG, "rsp:" + rsp.getResult());

        //1.首次收到服务器时间时校准一次本地时间
        if (rsp.getHeader() != null) {
            // Runs before the login and header checks, so even a reply rejected below can set the
            // clock.
            adjustTime(rsp.getHeader());
        }
        if (needsLogin() && !AccountManager.getInstance().isLogin()) {
            Logger.error(TAG, getRequestName() + " error onResponse for no login");
            sendError(subscriber, AppConfig.isDebug() ? getRequestName() + "error onResponse for no login" :
                    "系统内部错误，请稍后重试3", RetCode.RetCode_CheckToken_Error.getValue());
            return;
        }

        //3.校验包头
        if (!ENABLE_HEADER_CHECK || (rsp.getHeader() != null && getRequestName().equals(rsp.getHeader().getRequestName()) &&
                rsp.getHeader().getRequestId() == this.getRequestId())) {
            //4.response返回
            if (rsp.getResult() != null) {
                // Reached only when the header matched and the result is non-null.
                if (rsp.getResult().getRetCode() == RetCode.RetCode_Ok) {

                    TBase body = null;
                    byte[] rspBody = rsp.getBody();
                    if (ENABLE_HEX_DUMP)
                        printHex(rspBody);
                    // body stays null here and is still passed to isValidResponse.
                    if (rspBody != null && getResponseClass() != null) {
                        // Unchecked cast; getResponseClass() decides the runtime type.
                        body = (TBase) RequestEncoder.deserialize(rspBody, getResponseClass());
                    } else {
                        Logger.debug(TAG, "rspBodys is null");
                    }

                    //4.1校验BODY的合法性
                    if (!isValidResponse(body)) {
                        // A body that fails validation is reported as a package decode error, not
                        // with the server's code.
                        Logger.error(TAG, getRequestName() + " error onResponse for invalidate package");
                        sendError(subscriber, AppConfig.isDebug() ? getRequestName() + " error onResponse for invalidate package"
                                : "系统内部错误，请稍后重试1", RetCode.RetCode_PkgDecError.getValue());
                    } else {
                        try {
                            //
                            // 5.把数据交给订阅者或回调
                            //
                            if (subscriber != null) {
                                // On the Rx path deliverResult is skipped, so the ApiCallback is
                                // not called and the reporter is not finished.
                                subscriber.onNext(body);
                                subscriber.onCompleted();
                            } else {
                                deliverResult(body);
                            }

                            // Runs after delivery and inside the try, so an exception thrown by
                            // the subscriber or callback in release builds skips saving the header
                            // ext.
                            if (isLoginRequest()) {
                                saveHeaderExt(rsp.getHeader());
                            }

                        } catch (Exception e) {
                            if (AppConfig.isDebug()) {
                                // Debug builds rethrow so the failure surfaces; release builds log
                                // it and report it to Bugly.
                                throw e;
                            }
                            e.printStackTrace();
                            CrashReport.postCatchedException(e);
                        }
                    }
                    // Returns whether or not validation passed, so the generic error at the end is
                    // never sent for an Ok reply.
                    return;
                } else if (rsp.getResult().getRetCode() == RetCode.RetCode_Login_Expire
                        || rsp.getResult().getRetCode() == RetCode.RetCode_CheckToken_Error) {
                    // The error is sent first; the expiry dialog then appears only if the reply's
                    // token is still the current one, so a late reply from an older session does
                    // not log out the new one.
                    Logger.error(TAG, getRequestName() + "onResponse error end & retCode: " + rsp.getResult().getRetCode());
                    sendError(subscriber, rsp.getResult().getMsg(), rsp.getResult().getRetCode().getValue());
                    if (AccountManager.getInstance().getToken().equals(rsp.getHeader().getToken())) {
                        AppUtils.showAccountExpireDialog();
                    } else {
                        Logger.warn(TAG, "token is not current");
                    }
                    return;
                } else if (rsp.getResult().getRetCode() != null) {
                    // Any other non-null code forwards the server's own message and code.
                    Logger.error(TAG, getRequestName() + " onResponse error end & retCode: " + rsp.getResult().getRetCode());
                    sendError(subscriber, rsp.getResult().getMsg(), rsp.getResult().getRetCode().getValue());
                    return;
                }
            }
        } else {
            // Reached when the header is null or its name or id differs from this request's; falls
            // through to the generic error below.
            Logger.warn(TAG, getRequestName() + " error header");
        }

        // Also reached when the result or its code is null.
        Logger.error(TAG, getRequestName() + " error onResponse for response package");
        sendError(subscriber, AppConfig.isDebug() ? getRequestName() + " error onResponse for response package" :
                "系统内部错误，请稍后重试2", RetCode.RetCode_PkgDecError.getValue());

    }

    /**
     * On the Rx path only the message survives; the error code reaches the callback and the
     * reporter only through deliverError.
     */
    private void sendError(Subscriber<? super TBase> subscriber, String msg, int errorCode) {
        if (subscriber != null) {
            subscriber.onError(new Throwable(msg));
        } else {
            deliverError(msg, errorCode);
        }
    }

    /**
     * Later calls do nothing once the flag is set; the value is passed to ImageUploader as epoch
     * seconds.
     */
    private void adjustTime(Header header) {
        if (!timeAdjusted) {
            long serviceTime = header.getSvrTimestamp();
            if (serviceTime > 0) {
                timeAdjusted = true;
                Logger.info(TAG, "adjustTimeWithEpochSec:" + serviceTime);
                ImageUploader.getInstance().syncServerTime(serviceTime);
            }
        }
    }

    /**
     * Reads "pointCard" from the header ext; "pointCard_isFirst" empty or "false" shows a plain
     * toast. "true" splits at the first newline, so "Title\nBody" gives title "Title" and content
     * "Body". Any other value shows nothing.
     */
    private void showPointCardToast(Header header) {
        Map<String, String> ext = header.ext;
        if (!CollectionUtils.isEmpty(ext)) {
            String pointCard = ext.get("pointCard");
            if (!CollectionUtils.isEmpty(pointCard)) {
                String pointCard_isFirst = ext.get("pointCard_isFirst");
                if (CollectionUtils.isEmpty(pointCard_isFirst)) {
                    ToastUtils.show(MainApplication.getInstance(), R.layout.toast_flower_layout, R.id.text, pointCard);
                } else {
                    if (pointCard_isFirst.equals("false")) {
                        ToastUtils.show(MainApplication.getInstance(), R.layout.toast_flower_layout, R.id.text, pointCard);
                    } else if (pointCard_isFirst.equals("true")) {
                        ToastUtils.showWithTitle(MainApplication.getInstance(), R.layout.toast_flower_first_tip_layout, R.id.toast_content, pointCard.substring(pointCard.indexOf("\n") + 1), R.id.toast_title, pointCard.substring(0, pointCard.indexOf("\n")));
                    }

                }

            }
        }
    }

    private void deliverResult(TBase body) {
        if (callback != null)
            callback.onSuccess(body);
        // Report_Stat requests are not recorded, so the stats report does not produce a record of
        // itself.
        if(reporter.cmdId != CommandType.Report_Stat.getValue()) {
            reporter.finish(RetCode.RetCode_Ok.getValue());
        }
    }

    public void deliverError(String msg, int errorCode) {
        if (callback != null)
            callback.onError(msg, errorCode);
        // Missing network and Report_Stat requests are not recorded.
        if (errorCode != RetCode.RetCode_NoNetwork.getValue() && this.reporter.cmdId != CommandType.Report_Stat.getValue()) {
            this.reporter.finish(errorCode);
        }
    }


    /**
     * The id written here must equal getRequestId(), or handleResponse rejects the reply's
     * header. Steps: header, body, Thrift encode, encrypt.
     */
    public byte[] encodeRequest(int requestId) {
        Logger.debug(TAG, "getRequest start " + requestId);
        // The reporter is filled here rather than in the constructor, so a request that is never
        // encoded never records a name or command id.
        this.reporter.setRequestName(getRequestName());
        // deliverResult/deliverError skip Report_Stat by this id; a null command type records 0.
        this.reporter.setCmdId(getCommandType() == null ? 0 : getCommandType().getValue());
        TBase origins = new Request();
        Request request = (Request) origins;
        // The id passed in goes into the header; a caller passing anything but getRequestId()
        // makes the reply fail the header check.
        request.header = this.buildHeader(requestId);
        // The payload is built from the constructor params at encode time, so each resend builds
        // it again.
        request.body = this.buildPayload(params);

        // array() is the whole backing buffer; only the first limit() bytes were written.
        ByteBuffer encoded = RequestEncoder.encode(request);
        byte[] orginRequest = Arrays.copyOf(encoded.array(), encoded.limit());

        Logger.debug(TAG, "getRequest origins " + getRequestName());
        // Only encryption is applied here; no PacketHeader frame is added by this method.
        byte[] requestEncoded =  Cipher.getInstance().encrypt(orginRequest);
        Logger.debug(TAG, "getRequest end");
        return requestEncoded;
    }

    /**
     * Each byte becomes two uppercase hex digits, e.g. {0x0A, (byte) 0xFF} gives "0AFF"; the &
     * 0xFF stops negative bytes sign-extending into "FFFFFFFF".
     */
    public static void printHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String s = Integer.toHexString(b & 0xFF);
            if (s.length() == 1) {
                s = "0" + s;
            }
            sb.append(s.toUpperCase(Locale.US));
        }
        Logger.debug(TAG, "printHexString " + sb.toString());
    }


    /**
     * The user id is appended to the key, e.g. user 42 is stored under "headerExt42".
     */
    private static final String HEADER_EXT_KEY = "headerExt";

    /**
     * Process-wide and volatile for the double-checked lock in loadHeaderExt; it may stay null if
     * nothing was ever saved.
     */
    private static volatile Map<String, String> headerExtCache = null;

    /**
     * Set after the first lookup even when nothing was found, so the cache is read once per
     * process; the first user id looked up decides the map until saveHeaderExt replaces it.
     */
    private static volatile boolean headerExtLoaded = false;

    /**
     * Double-checked locking on the class so concurrent header builds read the cache once.
     */
    private Map<String, String> loadHeaderExt(long userId) {
        if (headerExtCache == null && !headerExtLoaded) {
            synchronized (BaseRequest.class) {
                if (headerExtCache == null && !headerExtLoaded) {
                    // The whole Header is stored in the cache, but only its ext map is kept in
                    // memory.
                    Header headerExt = (Header) CacheManager.getInstance(MainApplication.getContext()).get(HEADER_EXT_KEY + userId);
                    if (headerExt != null) {
                        headerExtCache = headerExt.getExt();
                    }
                    headerExtLoaded = true;
                }
            }
        }
        return headerExtCache;
    }

    private boolean isLoginRequest() {
        // Matches by name string, so login handling applies only when getRequestName() returns
        // the Thrift class's simple name.
        return LoginReq.class.getSimpleName().equals(getRequestName())
                || SwitchUserReq.class.getSimpleName().equals(getRequestName())
                ;
    }

    /**
     * Replaces the in-memory map and persists the whole header under the reply's user id; headers
     * failing CollectionUtils.isValidHeader are ignored.
     */
    private void saveHeaderExt(Header header) {
        synchronized (BaseRequest.class) {
            if (CollectionUtils.isValidHeader(header)) {
                headerExtCache = header.getExt();
                Logger.debug(TAG, "setHeaderExt:" + headerExtCache);
                CacheManager.getInstance(AppContext.getContext()).put(HEADER_EXT_KEY + header.getUserId(), header);
            }
        }
    }


    /**
     * 从外部设置需要的Header里面的字段值
     *
     * @param requestId
     *
     * @return 创建好的Request.Header对象
     */
    public Header buildHeader(int requestId) {
        Header header = new Header();
        header.requestId = requestId;
        // Assigning a primitive Thrift field directly does not mark it set, so each primitive
        // assignment below is paired with its setXxxIsSet(true).
        header.setRequestIdIsSet(true);
        // cmdId is always Cmd_End here, not getCommandType().
        header.cmdId = CommandType.Cmd_End;
        header.net = buildNet();
        header.client = buildClient();
        // 前面的环境都是静态的

        header.device = buildDevice();
        // Area code, foreground flag and server timestamp are always sent as 0.
        header.areaCode = 0;
        header.setAreaCodeIsSet(true);

        header.isForeground = 0;
        header.setIsForegroundIsSet(true);

        header.svrTimestamp = 0;
        header.setSvrTimestampIsSet(true);

        // Whole seconds, e.g. 5123 ms gives 5.
        header.clientTimestamp = (System.currentTimeMillis() / 1000L);
        header.setClientTimestampIsSet(true);
        header.version = "2.0";

        // Account values are read at build time; the reply echoes the token, which handleResponse
        // compares on expiry codes.
        header.token = AccountManager.getInstance().getToken();
        header.refresh_token = AccountManager.getInstance().getRefreshToken();
        header.accountName = AccountManager.getInstance().getAccountName();
        header.userId = AccountManager.getInstance().getUserId();
        header.setUserIdIsSet(true);


        header.setAppId("YOUR_APP_ID");
        header.setAppKey("YOUR_APP_KEY");

        // handleResponse expects this name back in the reply header.
        header.setRequestName(getRequestName());

        // Ignores the user id after the first load; may be null when nothing is cached.
        header.ext = loadHeaderExt(AccountManager.getInstance().getUserId());

        return header;
    }

    /**
     * Net属于基本环境信息
     */
    public static Net buildNet() {
        // A new Net object on each call, copied from static DeviceInfo fields.
        Net net = new Net();
        net.setNetType(DeviceInfo.clientType);
        net.setIpType(DeviceInfo.appType);
        net.setRequestIp(DeviceInfo.ipAddress);
        return net;
    }

    /**
     * Client属于基本环境信息
     */
    public static Client buildClient() {
        Client client = new Client();
        client.versionName = DeviceInfo.appVersionName;
        client.versionCode = DeviceInfo.appVersionCode;
        client.buildNum = DeviceInfo.platform;
        client.channel = DeviceInfo.channelId;
        return client;
    }

    /**
     * Device属于基本环境信息
     */
    public static Device buildDevice() {
        Device device = new Device();
        device.imei = DeviceInfo.deviceId;
        device.mac = DeviceInfo.macAddress;
        device.sdkName = DeviceInfo.osVersion;
        device.sdkVersion = DeviceInfo.sdkVersion;
        device.brand = DeviceInfo.brand;
        device.model = DeviceInfo.model;
        device.deviceType = DeviceInfo.deviceType;
        return device;
    }
}
