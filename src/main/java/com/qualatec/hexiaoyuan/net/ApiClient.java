/*
 * Turns each API call into a request object and puts it on one shared Volley RequestQueue, which
 * is built with a custom HTTP stack. Most send* methods wrap their arguments and an ApiCallback in
 * a request class and pass it to addRequest, which wraps it in a ThriftRequest, tags it and queues
 * it. The request* methods that return an Observable skip the queue code here: they build the
 * request without a callback and cast the Observable's items to the expected response type. The
 * queue is a static field that only the private constructor fills, so getInstance must run before
 * any static send method. Every request queued through addRequest carries the same tag, which is
 * what cancelAll cancels by.
 */
package com.qualatec.hexiaoyuan.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.net.volley.ThriftRequest;
import com.qualatec.hexiaoyuan.net.volley.VolleyHttpStack;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request.GetMyAmusementListRequest;
import com.qualatec.hexiaoyuan.net.request.GetMyFeedListRequest;
import com.qualatec.hexiaoyuan.net.request.GetNoticeCheckFeedbackRequest;
import com.qualatec.hexiaoyuan.net.request.GetPluginListRequest;
import com.qualatec.hexiaoyuan.net.request.GetSubjectPerformanceReportRequest;
import com.qualatec.hexiaoyuan.net.request.GetClassPerformanceReportRequest;
import com.qualatec.hexiaoyuan.net.request.GetSchoolNoticeByPageRequest;
import com.qualatec.hexiaoyuan.net.request.GetSchoolNoticeFeedBackRequest;
import com.qualatec.hexiaoyuan.net.request.GetSchoolTeacherCreditRankRequest;
import com.qualatec.hexiaoyuan.net.request.GetSyncPushRequest;
import com.qualatec.hexiaoyuan.net.request.GetUserCreditOperationListRequest;
import com.qualatec.hexiaoyuan.net.request.GetNoticeFeedRequest;
import com.qualatec.hexiaoyuan.net.request.api.DelNoticeRequest;
import com.qualatec.hexiaoyuan.net.request.GetUserLatestAlbumRequest;
import com.qualatec.hexiaoyuan.net.request.GetUserProfileInfoRequest;
import com.qualatec.hexiaoyuan.net.request.GetUserProfilePlugInRequest;
import com.qualatec.hexiaoyuan.net.request.HelloRequest;
import com.qualatec.hexiaoyuan.net.request.LoginRequest;
import com.qualatec.hexiaoyuan.net.request.ModifyUserInfoRequest;
import com.qualatec.hexiaoyuan.net.request.PostCommentRequest;
import com.qualatec.hexiaoyuan.net.request.PostFeedActionRequest;
import com.qualatec.hexiaoyuan.net.request.PostFeedWithLinksRequest;
import com.qualatec.hexiaoyuan.net.request.PostNoticeFeedRequest;
import com.qualatec.hexiaoyuan.net.request.RecordPerformanceReportListRequest;
import com.qualatec.hexiaoyuan.net.request.PostSchoolNoticeRequest;
import com.qualatec.hexiaoyuan.net.request.PostHomeworkRequest;
import com.qualatec.hexiaoyuan.net.request.ChangeUserInfoRequest;
import com.qualatec.hexiaoyuan.net.request.GetPerformanceReportConfigRequest;
import com.qualatec.hexiaoyuan.net.request.GetNoticeListRequest;
import com.qualatec.hexiaoyuan.net.request.ReportStatRequest;
import com.qualatec.hexiaoyuan.net.request.ConfirmSchoolNoticeRequest;
import com.qualatec.hexiaoyuan.net.request.SendShortMsgToNewNumberRequest;
import com.qualatec.hexiaoyuan.net.request.SendShortMsgRequest;
import com.qualatec.hexiaoyuan.net.request.GetSplashScreenListRequest;
import com.qualatec.hexiaoyuan.net.request.SwitchUserRequest;
import com.qualatec.hexiaoyuan.net.request.CheckConfigUpdateRequest;
import com.qualatec.hexiaoyuan.net.request.CheckVerifyCodeRequest;
import com.qualatec.hexiaoyuan.net.request.CheckVersionUpdateRequest;
import com.qualatec.hexiaoyuan.net.request.ClearUserCountRequest;
import com.qualatec.hexiaoyuan.net.request.GetAddressBookRequest;
import com.qualatec.hexiaoyuan.net.request.GetFeedRequest;
import com.qualatec.hexiaoyuan.net.request.DelSchoolNoticeRequest;
import com.qualatec.hexiaoyuan.net.request.GetExamConfigRequest;
import com.qualatec.hexiaoyuan.net.request.GetExamSumRequest;
import com.qualatec.hexiaoyuan.net.request.ExchangeScaleRequest;
import com.qualatec.hexiaoyuan.net.request.ExchangeUserCreditRequest;
import com.qualatec.hexiaoyuan.net.request.GetAmusementByIdRequest;
import com.qualatec.hexiaoyuan.net.request.GetBehaviorCountListRequest;
import com.qualatec.hexiaoyuan.net.request.GetBehaviorCountRequest;
import com.qualatec.hexiaoyuan.net.request.GetClassListRequest;
import com.qualatec.hexiaoyuan.net.request.DelHomeworkRequest;
import com.qualatec.hexiaoyuan.net.request.GetFeedListRequest;
import com.qualatec.hexiaoyuan.net.request.GetFavoriteListRequest;
import com.qualatec.hexiaoyuan.net.request.GetHomeworkCountListRequest;
import com.qualatec.hexiaoyuan.net.request.HomeworkFeedbackByClassRequest;
import com.qualatec.hexiaoyuan.net.request.HomeworkCountRequest;
import com.qualatec.hexiaoyuan.net.request.HomeworkCheckFeedbackRequest;
import com.qualatec.hexiaoyuan.net.request.HomeworkListRequest;
import com.qualatec.hexiaoyuan.net.request.LessonInfoListRequest;
import com.qualatec.hexiaoyuan.net.request.api.PostOAActionRequest;
import com.qualatec.thrift.analysis.ReportStatRsp;
import com.qualatec.thrift.cloudcampus.CheckConfigUpdateRsp;
import com.qualatec.thrift.cloudcampus.ClearUserCountRsp;
import com.qualatec.thrift.cloudcampus.ConfigStatus;
import com.qualatec.thrift.cloudcampus.ConfirmSchoolNoticeRsp;
import com.qualatec.thrift.cloudcampus.DelSchoolNoticeRsp;
import com.qualatec.thrift.cloudcampus.ExchangeScaleRsp;
import com.qualatec.thrift.cloudcampus.ExchangeUserCreditRsp;
import com.qualatec.thrift.cloudcampus.GetAddressBookRsp;
import com.qualatec.thrift.cloudcampus.GetAmusementRsp;
import com.qualatec.thrift.cloudcampus.GetBehaviorCountListRsp;
import com.qualatec.thrift.cloudcampus.GetBehaviorCountRsp;
import com.qualatec.thrift.cloudcampus.GetExamConfigRsp;
import com.qualatec.thrift.cloudcampus.GetExamSumRsp;
import com.qualatec.thrift.cloudcampus.GetHomeWorkFeedBackByClassRsp;
import com.qualatec.thrift.cloudcampus.GetHomeworkCountListRsp;
import com.qualatec.thrift.cloudcampus.GetHomeworkCountRsp;
import com.qualatec.thrift.cloudcampus.GetHomeworkListRsp;
import com.qualatec.thrift.cloudcampus.GetLessonInfoListRsp;
import com.qualatec.thrift.cloudcampus.GetMyAmusementListRsp;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportConfigRsp;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportRsp;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeByPageRsp;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeFeedBackRsp;
import com.qualatec.thrift.cloudcampus.GetSchoolTeacherCreditRankRsp;
import com.qualatec.thrift.cloudcampus.GetSyncPushRsp;
import com.qualatec.thrift.cloudcampus.GetUserCreditOperationListRsp;
import com.qualatec.thrift.cloudcampus.GetUserLatestAlbumRsp;
import com.qualatec.thrift.cloudcampus.GetUserProfileInfoRsp;
import com.qualatec.thrift.cloudcampus.LinkText;
import com.qualatec.thrift.cloudcampus.ModifyUserInfoRsp;
import com.qualatec.thrift.cloudcampus.PerformanceReportRecord;
import com.qualatec.thrift.cloudcampus.Plugin;
import com.qualatec.thrift.cloudcampus.PostFeedRsp;
import com.qualatec.thrift.cloudcampus.PostSchoolNoticeRsp;
import com.qualatec.thrift.cloudcampus.RecordPerformanceReportRsp;
import com.qualatec.thrift.cloudcampus.SendShortMsgToNewNumberRsp;
import com.qualatec.thrift.cloudcampus.SwitchUserRsp;
import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.cloudcampus.MessageAction;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.NoticeTarget;
import com.qualatec.thrift.cloudcampus.FeedsType;
import com.qualatec.thrift.cloudcampus.ChangeType;
import com.qualatec.thrift.common.CheckVersionUpdateRsp;
import com.qualatec.thrift.common.CommonPageContext;
import com.qualatec.thrift.common.Gender;
import com.qualatec.thrift.splashscreen.GetSplashScreenListRsp;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.thrift.TBase;

import rx.Observable;

/*
 * API请求中心
 */
public class ApiClient {
    /**
     * The one tag set on every queued request; cancelAll passes the same value, so it removes them
     * all at once, whichever method queued them.
     */
    private static final String REQUEST_TAG = "tag";

    private static final String TAG = ApiClient.class.getSimpleName();

    /**
     * Static, but only the instance constructor assigns it; the static send methods read it
     * directly and would hit null if called before the first getInstance.
     */
    private static RequestQueue requestQueue;

    /**
     * volatile so that the unlocked read in getInstance sees a fully built instance once another
     * thread has published it.
     */
    private static volatile ApiClient instance = null;

    private ApiClient(){
        // Volley.newRequestQueue creates the queue from the application context and starts its
        // dispatcher threads, so requests can be added right away.
        requestQueue = Volley.newRequestQueue(MainApplication.getInstance(), new VolleyHttpStack());
    }

    //获取网络访问入口
    public static ApiClient getInstance(){
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building a queue.
        if(instance == null){
            synchronized (ApiClient.class){
                if(instance == null){
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public static void send(BaseRequest baseRequest){
        // Uses the one-argument ThriftRequest constructor; the three methods below differ only in
        // the constructor they pick, adding a retry count, listeners for the raw response bytes,
        // or both.
        addRequest(new ThriftRequest(baseRequest));
    }

    public static void sendWithRetry(BaseRequest baseRequest,int maxRetriesAttempt){
        addRequest(new ThriftRequest(maxRetriesAttempt,baseRequest));
    }

    public static void sendWithListeners(BaseRequest baseRequest, Response.Listener<byte[]> listener, Response.ErrorListener errorListener){
        addRequest(new ThriftRequest(baseRequest, listener, errorListener));
    }

    public static void sendWithListenersAndRetry(BaseRequest baseRequest, Response.Listener<byte[]> listener, Response.ErrorListener errorListener, int maxRetry){
        addRequest(new ThriftRequest(maxRetry, baseRequest, listener, errorListener));
    }

    private static void addRequest(Request request){
        // Tagging happens here and nowhere else, so any request queued another way would not be
        // reached by cancelAll.
        request.setTag(REQUEST_TAG);
        requestQueue.add(request);
    }

    // send*方法传入的是BaseRequest，经send包装成ThriftRequest后入队
    private static void addRequest(BaseRequest baseRequest){
        send(baseRequest);
    }

    public void cancelAll(){
        // Cancels every queued or running request that carries REQUEST_TAG; Volley then delivers
        // no response or error for them, so their callbacks stay silent.
        requestQueue.cancelAll(REQUEST_TAG);
    }

    public void sendHello(ApiCallback callback, String noticeID){
        // Like most send* methods below, this only builds the request with its callback and queues
        // it; the result arrives later through the callback, not as a return value.
        addRequest(new HelloRequest(callback, noticeID));
    }

    public void sendLogin(ApiCallback callback, String userName, String password, String token, String refreshToken){
        addRequest(new LoginRequest(callback, userName, password, token, refreshToken));
    }

    public void sendNoticeList(ApiCallback callback, String pageContext){
        addRequest(new GetNoticeListRequest(callback, pageContext));
    }

    public void sendPlugins(ApiCallback callback, List<Plugin> currentPluginList){
        addRequest(new GetPluginListRequest(callback, currentPluginList));
    }

    public void sendFeeds(ApiCallback callback, CommonPageContext pageContext, long amusementID){
        // Logs the page context before queuing, so the paging position of each feed fetch shows in
        // the debug log.
        Logger.debug(TAG, "get Feeds context="+pageContext);
        addRequest(new GetFeedListRequest(callback, pageContext, amusementID));
    }

    public void sendPostFeedWithLinks(ApiCallback callback, LinkText linkText, List<String> cloudPicIDs,long fakeID,long amusementID){
        // The four values travel as one positional Object[], with fakeID and amusementID boxed to
        // Long; the request reads them by position, so reordering them here changes their meaning.
        addRequest(new PostFeedWithLinksRequest(callback, new Object[]{linkText, cloudPicIDs, fakeID, amusementID}));
    }

    public Observable<PostFeedRsp> requestPostFeedWithLinks(LinkText linkText, List<String> cloudPicIDs, long fakeID, long amusementID) {
        // Built without a callback; the result reaches the caller only through the returned
        // Observable.
        PostFeedWithLinksRequest request = new PostFeedWithLinksRequest(linkText, cloudPicIDs, fakeID, amusementID);
        // cast gives the stream its type; an item of any other class ends the stream with a
        // ClassCastException error instead of reaching onNext.
        return request.toObservable().cast(PostFeedRsp.class);
    }

    public Observable<CheckVersionUpdateRsp> requestCheckVersionUpdate() {
        CheckVersionUpdateRequest request = new CheckVersionUpdateRequest();
        return request.toObservable().cast(CheckVersionUpdateRsp.class);
    }

    public void sendHomeworkList(ApiCallback callback, CommonPageContext pageContext, boolean isMyUnchecked, long classID){
        // Same positional Object[] as in sendPostFeedWithLinks; isMyUnchecked is boxed to Boolean and
        // classID to Long.
        addRequest(new HomeworkListRequest(callback, new Object[]{pageContext,isMyUnchecked,classID}));
    }

    public Observable<GetHomeworkListRsp> requestHomeworkList(CommonPageContext pageContext, boolean isMyUnchecked, long classID) {
        // Same values as sendHomeworkList, but passed as typed arguments rather than an Object[],
        // because this path uses a different request constructor.
        HomeworkListRequest request = new HomeworkListRequest(pageContext,isMyUnchecked,classID);
        return request.toObservable().cast(GetHomeworkListRsp.class);
    }

    public void sendPostHomework(ApiCallback callback, String content,List<String> cloudPicIDs,List<Long> classIDs,boolean isSync){
        addRequest(new PostHomeworkRequest(callback, content, cloudPicIDs, classIDs, isSync));
    }

    public void sendFeedDetail(ApiCallback callback, long feedID){
        addRequest(new GetFeedRequest(callback, feedID));
    }

    /**
     * Despite the request prefix, this takes a callback and returns nothing; it queues like the
     * send* methods.
     */
    public void requestHomeworkCheckFeedback(ApiCallback callback, long homeworkId, long classId) {
        addRequest(new HomeworkCheckFeedbackRequest(callback, homeworkId, classId));
    }

    public Observable<GetHomeworkCountRsp> requestHomeworkCount() {
        // Takes no arguments, so every call asks for the same data; the same holds for the two
        // behavior-count methods below.
        HomeworkCountRequest request = new HomeworkCountRequest();
        return request.toObservable().cast(GetHomeworkCountRsp.class);
    }

    public Observable<GetBehaviorCountRsp> requestBehaviorCount() {
        GetBehaviorCountRequest request = new GetBehaviorCountRequest();
        return request.toObservable().cast(GetBehaviorCountRsp.class);
    }

    public Observable<GetBehaviorCountListRsp> requestBehaviorCountList() {
        GetBehaviorCountListRequest request = new GetBehaviorCountListRequest();
        return request.toObservable().cast(GetBehaviorCountListRsp.class);
    }

    public Observable<GetPerformanceReportRsp> requestPerformanceReport(long classID) {
        // Only the class is given here, whereas sendPerformanceReport also passes a subject and a
        // page context.
        GetClassPerformanceReportRequest request = new GetClassPerformanceReportRequest(classID);
        return request.toObservable().cast(GetPerformanceReportRsp.class);
    }

    public void sendOAAction(ApiCallback callback, FeedsType type, long targetID){
        // The feed type and target ID go to PostOAActionRequest as is; nothing here checks that
        // the ID fits the type.
        addRequest(new PostOAActionRequest(callback, type, targetID));
    }

    public void sendNoticeFeed(ApiCallback callback, CommonPageContext pageContext, boolean isMyUnchecked) {
        addRequest(new GetNoticeFeedRequest(callback, pageContext, isMyUnchecked));
    }

    public void sendDelNotice(ApiCallback callback, long noticeID){
        addRequest(new DelNoticeRequest(callback, noticeID));
    }

    public void sendPostNoticeFeed(ApiCallback callback, String content, List<String> cloudPicIDs, List<Long> classIDs,boolean isSync){
        addRequest(new PostNoticeFeedRequest(callback, content, cloudPicIDs, classIDs,isSync));
    }

    public void sendNoticeCheckFeedback(ApiCallback callback, long noticeID, long classID) {
        addRequest(new GetNoticeCheckFeedbackRequest(callback, noticeID, classID));
    }

    public void sendPostComment(ApiCallback callback, long feedID, LinkText linkText, UserInfo userInfo) {
        addRequest(new PostCommentRequest(callback, feedID,linkText,userInfo));
    }

    /**
     * targetID is a boxed Long, so a null can reach PostFeedActionRequest; the other send* methods
     * take a primitive long for their IDs.
     */
    public void sendFeedAction(ApiCallback callback, MessageAction messageAction, Long targetID){
        addRequest(new PostFeedActionRequest(callback, messageAction, targetID));
    }

    public void sendFavoriteList(ApiCallback callback, CommonPageContext pageContext, long targetUserID) {
        addRequest(new GetFavoriteListRequest(callback, pageContext, targetUserID));
    }

    public void sendUserProfilePlugIn(ApiCallback callback) {
        addRequest(new GetUserProfilePlugInRequest(callback));
    }

    public void sendMyFeedList(ApiCallback callback, CommonPageContext pageContext) {
        addRequest(new GetMyFeedListRequest(callback, pageContext));
    }

    public void sendClassList(ApiCallback callback) {
        addRequest(new GetClassListRequest(callback));
    }

    public void sendPerformanceReport(ApiCallback callback, Long classID, Byte subjectID, CommonPageContext pageContext) {
        // Positional Object[]. A null classID or subjectID is stored as is, because nothing
        // here unboxes it.
        addRequest(new GetSubjectPerformanceReportRequest(callback, new Object[]{classID, subjectID, pageContext}));
    }

    public void sendChangeUserInfo(ApiCallback callback, ChangeType changeType, String newValue, String oldValue, Long actionId,String verifyCode,String userId) {
        addRequest(new ChangeUserInfoRequest(callback, changeType, newValue, oldValue, actionId, verifyCode, userId));
    }
    public void sendShortMsg(ApiCallback callback, String mobilePhone) {
        addRequest(new SendShortMsgRequest(callback,mobilePhone));
    }

    public void sendCheckVerifyCode(ApiCallback callback, long actionId, String verifyCode) {
        addRequest(new CheckVerifyCodeRequest(callback, actionId, verifyCode));
    }

    /**
     * From here on the callbacks carry their response type, so onSuccess gets a typed Thrift
     * object instead of a raw TBase.
     */
    public void sendPerformanceReportConfig(ApiCallback<GetPerformanceReportConfigRsp> callback) {
        addRequest(new GetPerformanceReportConfigRequest(callback));
    }

    public void sendDelHomework(ApiCallback callback, long homeworkID) {
        addRequest(new DelHomeworkRequest(callback, homeworkID));
    }

    public void sendExamConfig(ApiCallback<GetExamConfigRsp> callback) {
        addRequest(new GetExamConfigRequest(callback));
    }

    public void sendExamSum(ApiCallback<GetExamSumRsp> callback, CommonPageContext commonPageContext) {
        addRequest(new GetExamSumRequest(callback, commonPageContext));
    }

    public void sendRecordPerformanceList(ApiCallback<RecordPerformanceReportRsp> callback, List<PerformanceReportRecord> list){
        addRequest(new RecordPerformanceReportListRequest(callback, list));
    }

    public void sendClearUserCount(ApiCallback<ClearUserCountRsp> callback, MsgType msgType, String unionId){
        addRequest(new ClearUserCountRequest(callback,msgType,unionId));
    }

    public void sendSyncPush(ApiCallback<GetSyncPushRsp> callback){
        // Passes null as the request's second argument; callers of this method have no way to
        // supply that value.
        addRequest(new GetSyncPushRequest(callback, null));
    }

    public void sendMyAmusementList(ApiCallback<GetMyAmusementListRsp> callback,CommonPageContext commonPageContext, long classID, long targetUserID, boolean queryBanner){
        addRequest(new GetMyAmusementListRequest(callback,commonPageContext,classID,targetUserID, queryBanner));
    }

    public void sendAmusement(ApiCallback<GetAmusementRsp> callback,long topicID){
        addRequest(new GetAmusementByIdRequest(callback, topicID));
    }

    public void sendSwitchUser(ApiCallback<SwitchUserRsp> callback, long userID){
        // Cancels everything already pending from any caller before the switch request is added;
        // the switch request is added afterwards, so it is not cancelled itself.
        cancelAll();
        addRequest(new SwitchUserRequest(callback,userID));
    }

    public void sendReportStat(ApiCallback<ReportStatRsp> callback, int reportType, List<ByteBuffer> statList){
        addRequest(new ReportStatRequest(callback,reportType,statList));
    }

    public void sendUserLatestAlbum(ApiCallback<GetUserLatestAlbumRsp> callback, long userId) {
        addRequest(new GetUserLatestAlbumRequest(callback, userId));
    }

    public void sendAddressBook(ApiCallback<GetAddressBookRsp> callback) {
        GetAddressBookRequest request = new GetAddressBookRequest(callback);
        // Goes through sendWithRetry instead of addRequest and passes 30000 as the
        // maxRetriesAttempt argument of the retrying ThriftRequest constructor; it is still
        // tagged, so cancelAll can still cancel it.
        sendWithRetry(request, 30000);
    }

    public Observable<GetAddressBookRsp> requestAddressBook() {
        // Built without a callback and without the retry count used by sendAddressBook; it only
        // supplies an Observable.
        GetAddressBookRequest request = new GetAddressBookRequest();
        return request.toObservable().cast(GetAddressBookRsp.class);
    }

    public void sendSplashScreenList(ApiCallback<GetSplashScreenListRsp> callback) {
        addRequest(new GetSplashScreenListRequest(callback));
    }

    public void sendCheckConfigUpdate(ApiCallback<CheckConfigUpdateRsp> callback, List<ConfigStatus> currentConfigList) {
        addRequest(new CheckConfigUpdateRequest(callback, currentConfigList));
    }

    public void sendUserCreditOperationList(ApiCallback<GetUserCreditOperationListRsp> callback,CommonPageContext pageContext){
        addRequest(new GetUserCreditOperationListRequest(callback,pageContext));
    }

    public void sendExchangeUserCredit(ApiCallback<ExchangeUserCreditRsp> callback, long points) {
        addRequest(new ExchangeUserCreditRequest(callback, points));
    }

    public void sendExchangeScale(ApiCallback<ExchangeScaleRsp> callback) {
        addRequest(new ExchangeScaleRequest(callback));
    }

    /**
     * All seven values reach ModifyUserInfoRequest as one Object[]. The order is userID,
     * verifyCode, password, gender, mobilePhone and value after the changeType-derived first
     * entry.
     */
    public void sendModifyUserInfo(ApiCallback<ModifyUserInfoRsp> callback, long changeType,
                                   long userID, String verifyCode, String password,
                                   Gender gender, String mobilePhone, String value) {
        // The shift is done in int arithmetic before the multiply by 1L widens it, so only the low
        // five bits of changeType count: 3 gives 8L, 31 gives a negative value and 32 gives 1L
        // again.
        Object[] parameter = new Object[]{(1 << changeType) * 1L, userID, verifyCode, password, gender, mobilePhone, value};
        // The array is passed unchecked, so null strings or a null gender reach the request as
        // they are.
        addRequest(new ModifyUserInfoRequest(callback, parameter));
    }


    public void sendLessonInfoList(ApiCallback<GetLessonInfoListRsp> callback) {
        addRequest(new LessonInfoListRequest(callback));
    }

    public Observable<GetLessonInfoListRsp> requestLessonInfoList() {
        LessonInfoListRequest request = new LessonInfoListRequest();
        return request.toObservable().cast(GetLessonInfoListRsp.class);
    }

    public void sendShortMsgToNewNumber(ApiCallback<SendShortMsgToNewNumberRsp> callback, String otherPhone) {
        addRequest(new SendShortMsgToNewNumberRequest(callback, otherPhone));
    }

    /**
     * 获取校园公告列表
     */
    public void sendSchoolNoticeByPage(ApiCallback<GetSchoolNoticeByPageRsp> callback, CommonPageContext mPageContext, boolean isMyUnchecked) {
        addRequest(new GetSchoolNoticeByPageRequest(callback, mPageContext, isMyUnchecked));
    }

    /**
     * 确认校园公告已读
     */
    public void sendConfirmSchoolNotice(ApiCallback<ConfirmSchoolNoticeRsp> callback, long NoticeID) {
        // Takes the notice ID alone; the next two methods take the same ID to fetch feedback for
        // the notice or to delete it.
        addRequest(new ConfirmSchoolNoticeRequest(callback, NoticeID));
    }

    public void sendSchoolNoticeFeedBack(ApiCallback<GetSchoolNoticeFeedBackRsp> callback, long NoticeID) {
        addRequest(new GetSchoolNoticeFeedBackRequest(callback, NoticeID));
    }

    public void sendDelSchoolNotice(ApiCallback<DelSchoolNoticeRsp> callback, long NoticeID) {
        addRequest(new DelSchoolNoticeRequest(callback, NoticeID));
    }

    public void sendPostSchoolNotice(ApiCallback<PostSchoolNoticeRsp> callback,String content,boolean isSync,NoticeTarget noticeTarget,List<String> cloudPicIds,List<Long> classIds) {
        // The argument order differs from sendPostNoticeFeed: isSync and noticeTarget come before
        // the picture and class lists.
        addRequest(new PostSchoolNoticeRequest(callback, content,isSync,noticeTarget,cloudPicIds,classIds));
    }

    public Observable requestUserProfileInfo(long userID) {
        // Returns a raw Observable, so callers get Object items and must cast them to
        // GetUserProfileInfoRsp themselves, even though cast has already checked the type.
        GetUserProfileInfoRequest request = new GetUserProfileInfoRequest(userID);
        return request.toObservable().cast(GetUserProfileInfoRsp.class);
    }

    public Observable<GetHomeworkCountListRsp> requestHomeworkCountList(String date) {
        // The date string goes into the request unchanged; its format is not checked here.
        GetHomeworkCountListRequest request = new GetHomeworkCountListRequest(date);
        return request.toObservable().cast(GetHomeworkCountListRsp.class);
    }

    public Observable requestSchoolTeacherCreditRank() {
        // Also returns a raw Observable, like requestUserProfileInfo.
        GetSchoolTeacherCreditRankRequest request = new GetSchoolTeacherCreditRankRequest();
        return request.toObservable().cast(GetSchoolTeacherCreditRankRsp.class);
    }

    public Observable<GetHomeWorkFeedBackByClassRsp> requestHomeWorkFeedBackByClass(long classID, long homeworkID) {
        // Note the argument order: classID comes first here, while requestHomeworkCheckFeedback
        // takes homeworkId first.
        HomeworkFeedbackByClassRequest request = new HomeworkFeedbackByClassRequest(classID, homeworkID);
        return request.toObservable().cast(GetHomeWorkFeedBackByClassRsp.class);
    }

    /**
     * Callback that the send* methods pass into their requests; T is bounded by TBase, so
     * onSuccess receives a decoded Thrift response, and onError receives a message together with a
     * status code.
     */
    public interface ApiCallback<T extends TBase>{
        public void onSuccess(T data);

        public void onError(String message, int responseStatusCode);
    }
}
