namespace java com.qualatec.thrift.cloudcampus

include "common.thrift"

// ---------- enums ----------

enum Role {
    Teacher = 1,
    Parent = 2,
    Student = 3,
    Staff = 4,
    SchoolManager = 5
}

enum MsgType {
    MsgType_Homework = 1,
    MsgType_BehaveReport = 2,
    MsgType_ScoreReport = 3,
    MsgType_Notice = 4,
    MsgType_HomeworkCount = 5,
    MsgType_BehaveReportCount = 6,
    MsgType_SchoolNotice = 7,
    MsgType_GroupChat = 8,
    MsgType_Config = 9,
    MsgType_MyFeed = 10,
    MsgType_NewFeed = 11,
    MsgType_TeacherAnswer = 12
}

// PluginCard/DatabaseHelper.seedPlugins: Homework + index gives the four base plugins in icon order
enum PluginType {
    PluginType_Homework = 1,
    PluginType_BehaveReport = 2,
    PluginType_ScoreReport = 3,
    PluginType_Notice = 4,
    PluginType_HomeworkCount = 5,
    PluginType_BehaveReportCount = 6,
    PluginType_SchoolNotice = 7
}

enum RequestType {
    UpdateAddressBook = 1,
    UpdateClasInfo = 2,
    UpdateBehavior = 3,
    UpdateScore = 4,
    UpdateSplashScreen = 5
}

enum CountType {
    CountType_Null = 0,
    CountType_Num = 1,
    CountType_Text = 2,
    CountType_Dot = 3
}

enum FeedsType {
    Confirm = 1,
    NoticeChecked = 2
}

enum MessageAction {
    Like = 1,
    Unlike = 2,
    Collect = 3,
    UnCollect = 4,
    DeleteFeed = 5,
    DeleteComment = 6,
    CleanMessages = 7
}

enum NoticeState {
    None = 0,
    NeedComfirm = 1,
    Check = 2,
    Finished = 3
}

enum HomeworkState {
    NeedComfirm = 1,
    Finished = 2
}

enum ChangeType {
    Avatar = 1,
    Birthday = 2,
    Gender = 3,
    Password = 4,
    PasswordSMS = 5,
    Tel = 6
}

enum SubjectType {
    Chinese = 1,
    Math = 2,
    English = 3
}

// ---------- shared structs ----------

struct LinkText {
    1: string text
}

struct UserInfo {
    1: i64 userId,
    2: string accountName,
    3: string nickName,
    4: string familyName,
    5: string avatarURL,
    6: string tag,
    7: Role role,
    8: common.Gender gender,
    9: string birthday,
    10: string mobilePhone,
    11: string schoolName,
    12: string classNames,
    13: i64 familyId
}

struct Student {
    1: i64 studentId,
    2: string studentName,
    3: string seatName
}

struct ClassInfo {
    1: i64 classId,
    2: string className,
    3: list<Student> students,
    4: bool isGraduate
}

struct Count {
    1: CountType type,
    2: i64 value,
    3: string content,
    4: i64 time
}

struct CountV2 {
    1: CountType type,
    2: string value
}

struct Chart {
    1: string title,
    2: list<string> names,
    3: list<i64> values
}

// ---------- login / account ----------

struct LoginReq {
    1: string userName,
    2: string password,
    3: string token,
    4: string refresh_token
}

struct LoginRsp {
    1: list<UserInfo> userInfoList,
    2: i64 loginUserId,
    3: string token,
    4: string refresh_token,
    5: bool isFirstLogin,
    6: bool isRRT
}

struct SwitchUserReq {
    1: i64 userId
}

struct SwitchUserRsp {
    1: i64 userId,
    2: string token,
    3: string refreshToken
}

// ApiClient.sendChangeUserInfo: avatar, password (old/new) and password by SMS code
struct ChangeUserInfoReq {
    1: ChangeType changeType,
    2: string newValue,
    3: string oldValue,
    4: i64 actionId,
    5: string verifyCode,
    6: string userId
}

struct ChangeUserInfoRsp {
}

// ApiClient.sendModifyUserInfo: changeMask = 1 << ChangeType value
struct ModifyUserInfoReq {
    1: i64 changeMask,
    2: i64 userId,
    3: string verifyCode,
    4: string password,
    5: common.Gender gender,
    6: string mobilePhone,
    7: string value
}

struct ModifyUserInfoRsp {
}

struct SendShortMsgReq {
    1: string mobilePhone
}

struct SendShortMsgRsp {
    1: i64 actionId
}

struct SendShortMsgToNewNumberReq {
    1: string mobilePhone
}

struct SendShortMsgToNewNumberRsp {
    1: i64 actionId
}

struct CheckVerifyCodeReq {
    1: i64 actionId,
    2: string verifyCode
}

struct CheckVerifyCodeRsp {
}

// ---------- config ----------

struct ConfigStatus {
    1: RequestType type,
    2: i64 updateTime
}

struct CheckConfigUpdateReq {
    1: list<ConfigStatus> configs
}

struct CheckConfigUpdateRsp {
    1: list<ConfigStatus> updateConfigs
}

struct GetClassListReq {
}

struct GetClassListRsp {
    1: list<ClassInfo> classList
}

struct Person {
    1: i64 userId,
    2: string name,
    3: string tel,
    4: string note,
    5: string avatarUrl,
    6: common.Gender gender,
    7: Role role,
    8: list<string> imageList
}

struct Group {
    1: string groupName,
    2: list<Person> personList
}

struct AddressBook {
    1: list<Group> groupList
}

struct GetAddressBookReq {
}

struct GetAddressBookRsp {
    1: AddressBook addressBook
}

struct ExamConfig {
    1: i64 actionId,
    2: string value
}

struct GetExamConfigReq {
}

struct GetExamConfigRsp {
    1: list<ExamConfig> examConfig
}

struct PerformanceReportValue {
    1: i32 type,
    2: i32 value,
    3: string iconPresentationURL
}

struct PerformanceReportSubject {
    1: i8 subjectId,
    2: string subjectName,
    3: list<PerformanceReportValue> values,
    4: list<PerformanceReportValue> supportValues
}

struct PerformanceReportConfig {
    1: list<PerformanceReportSubject> subjectList,
    2: PerformanceReportValue defaultOperationType
}

struct GetPerformanceReportConfigReq {
}

struct GetPerformanceReportConfigRsp {
    1: map<i64, PerformanceReportConfig> behaviorConfigs
}

// ---------- plugins / push ----------

struct Plugin {
    1: PluginType pluginId,
    2: string title,
    3: string iconUrl,
    4: Count newMsgCount
}

struct GetPluginListReq {
}

struct GetPluginListRsp {
    1: list<Plugin> pluginList
}

struct UserCount {
    1: MsgType msgType,
    2: Count msg
}

struct SyncPush {
    1: MsgType dataType
}

struct GetSyncPushReq {
}

struct GetSyncPushRsp {
    1: list<UserCount> syncPushList
}

struct ClearUserCountReq {
    1: MsgType msgType,
    2: string unionId
}

struct ClearUserCountRsp {
}

struct UserProfilePlugIn {
    1: string plugInName,
    2: string iconUrl,
    3: string plugInUrl
}

struct GetUserProfilePlugInReq {
}

struct GetUserProfilePlugInRsp {
    1: list<UserProfilePlugIn> pluginList
}

struct GetUserProfileInfoReq {
    1: i64 userId
}

struct GetUserProfileInfoRsp {
    1: UserInfo person
}

struct GetUserLatestAlbumReq {
    1: i64 userId
}

struct GetUserLatestAlbumRsp {
    1: list<string> photoUrls
}

// ---------- lessons ----------

struct LessonInfo {
    1: i32 id,
    2: string title,
    3: string iconUrl,
    4: string jumpUrl,
    5: string pushKey,
    6: CountV2 count
}

struct GetLessonInfoListReq {
}

struct GetLessonInfoListRsp {
    1: string introduce,
    2: list<LessonInfo> lessonList
}

// ---------- homework ----------

struct Homework {
    1: i64 homeworkId,
    2: i64 createTime,
    3: UserInfo creator,
    4: list<ClassInfo> classInfos,
    5: string content,
    6: list<string> photoURLs,
    7: HomeworkState state
}

struct GetHomeworkListReq {
    1: common.CommonPageContext context,
    2: bool isMyUnchecked,
    3: i64 classId
}

struct GetHomeworkListRsp {
    1: common.CommonPageContext context,
    2: list<Homework> homeworkList,
    3: bool hasMore,
    4: i32 uncheckCount,
    5: string publishHomeworkNotice
}

struct HomeworkFeedback {
    1: Student student,
    2: bool finished
}

struct GetHomeworkCheckFeedbackReq {
    1: i64 homeworkId,
    2: i64 classId
}

struct GetHomeworkCheckFeedbackRsp {
    1: list<HomeworkFeedback> feedbackList
}

struct HomeworkCountTeacherItem {
    1: string teacherName,
    2: string homeworkCount
}

struct HomeworkCount {
    1: string time,
    2: string classCount,
    3: string teacherCount,
    4: string homeworkCount,
    5: string topListTitle,
    6: list<HomeworkCountTeacherItem> topList,
    7: Chart classChart,
    8: Chart teacherChart,
    9: Chart homeworkChart
}

struct GetHomeworkCountReq {
}

struct GetHomeworkCountRsp {
    1: HomeworkCount homeworkCount
}

struct HomeworkCountListItem {
    1: i64 classId,
    2: string className,
    3: string homeworkCount
}

struct GetHomeworkCountListReq {
    1: string date
}

struct GetHomeworkCountListRsp {
    1: list<HomeworkCountListItem> homeworkCountList
}

struct GetHomeWorkFeedBackByClassReq {
    1: i64 classId,
    2: i64 homeWorkId
}

struct GetHomeWorkFeedBackByClassRsp {
    1: list<HomeworkFeedback> homeWorkList,
    2: i32 okNumber,
    3: i32 countNumber
}

struct PublishHomeworkReq {
    1: string content,
    2: list<string> photoList,
    3: list<i64> classIds,
    4: bool isSync
}

struct PublishHomeworkRsp {
}

struct DelHomeworkReq {
    1: i64 homeworkId
}

struct DelHomeworkRsp {
}

// ---------- behavior ----------

struct PerformanceReport {
    1: Student student,
    2: list<PerformanceReportSubject> subjects,
    3: string comments,
    4: string title
}

struct PerformanceReportRecord {
    1: i64 classId,
    2: i64 studentId,
    3: i8 subjectId,
    4: i32 type,
    5: i32 value
}

struct GetPerformanceReportReq {
    1: i64 classId,
    2: i8 subjectId,
    3: common.CommonPageContext context
}

struct GetPerformanceReportRsp {
    1: list<PerformanceReport> reports,
    2: common.CommonPageContext context,
    3: bool hasMore
}

struct RecordPerformanceReportReq {
    1: list<PerformanceReportRecord> records
}

struct RecordPerformanceReportRsp {
}

struct BehaviorCountTeacherItem {
    1: string teacherName,
    2: string behaviorCount
}

struct BehaviorCount {
    1: string time,
    2: string classCount,
    3: string teacherCount,
    4: string topListTitle,
    5: list<BehaviorCountTeacherItem> topList,
    6: Chart classChart,
    7: Chart teacherChart
}

struct GetBehaviorCountReq {
}

struct GetBehaviorCountRsp {
    1: BehaviorCount behaviorCount
}

struct BehaviorCountListItem {
    1: i64 classId,
    2: string className,
    3: string behaviorCount
}

struct GetBehaviorCountListReq {
}

struct GetBehaviorCountListRsp {
    1: list<BehaviorCountListItem> behaviorCountList
}

// ---------- exam ----------

struct ExamIdToData {
    1: i64 actionId,
    2: i32 data
}

struct ExamInfo {
    1: i64 examId,
    2: string examName,
    3: i64 createTime,
    4: bool isShow,
    5: list<ExamIdToData> infolist
}

struct GetExamSumReq {
    1: common.CommonPageContext context
}

struct GetExamSumRsp {
    1: common.CommonPageContext context,
    2: list<ExamInfo> examInfo,
    3: bool hasMore
}

// ---------- credits ----------

struct CreditOperation {
    1: i64 nCredits,
    2: string cmdDesc,
    3: string time
}

struct GetUserCreditOperationListReq {
    1: common.CommonPageContext context
}

struct GetUserCreditOperationListRsp {
    1: common.CommonPageContext context,
    2: i64 totalCredit,
    3: list<CreditOperation> operations,
    4: bool hasMore
}

struct CreditRankTuple {
    1: i32 rank,
    2: string title,
    3: string avatar,
    4: string name,
    5: i64 point
}

struct GetSchoolTeacherCreditRankReq {
}

struct GetSchoolTeacherCreditRankRsp {
    1: i64 prevMonday,
    2: list<CreditRankTuple> topList
}

struct ExchangeScaleReq {
}

struct ExchangeScaleRsp {
    1: i64 scale
}

struct ExchangeUserCreditReq {
    1: i64 nCredits
}

struct ExchangeUserCreditRsp {
    1: bool state,
    2: i64 nCredits
}

// ---------- feeds ----------

struct Comment {
    1: i64 commentId,
    2: i64 feedId,
    3: UserInfo user,
    4: UserInfo reply,
    5: LinkText content,
    6: i64 createTime
}

struct Feed {
    1: i64 feedId,
    2: UserInfo user,
    3: LinkText content,
    4: list<string> photoList,
    5: list<UserInfo> likeList,
    6: list<Comment> commentList,
    7: bool isLiked,
    8: bool isCollected,
    9: i64 collectedCount,
    10: i64 createTime
}

struct MiniFeed {
    1: UserInfo user,
    2: UserInfo reply,
    3: i32 type,
    4: LinkText content,
    5: Feed origin,
    6: i64 createTime
}

// amusementId 0: the class feed; otherwise the feeds of one class activity
struct GetFeedListReq {
    1: common.CommonPageContext context,
    2: i64 amusementId
}

struct GetFeedListRsp {
    1: common.CommonPageContext context,
    2: list<Feed> feedList,
    3: bool hasMore
}

struct GetFeedReq {
    1: i64 feedId
}

struct GetFeedRsp {
    1: Feed feed
}

struct GetMyFeedListReq {
    1: common.CommonPageContext context
}

struct GetMyFeedListRsp {
    1: common.CommonPageContext context,
    2: list<MiniFeed> feedList,
    3: bool hasMore
}

struct GetFavoriteListReq {
    1: common.CommonPageContext context,
    2: i64 userId
}

struct GetFavoriteListRsp {
    1: common.CommonPageContext context,
    2: list<Feed> feedList,
    3: bool hasMore,
    4: i64 joinTime
}

struct PostFeedReq {
    1: LinkText content,
    2: list<string> photoList,
    3: i64 amusementId
}

struct PostFeedRsp {
    1: i64 feedId
}

// targetId: the feed, comment or user the action applies to
struct PostFeedActionReq {
    1: MessageAction action,
    2: i64 targetId
}

struct PostFeedActionRsp {
}

struct PostCommentReq {
    1: i64 feedId,
    2: LinkText content,
    3: UserInfo reply
}

struct PostCommentRsp {
    1: i64 commentId
}

struct Amusement {
    1: i64 actId,
    2: string actName,
    3: LinkText content,
    4: string photoURL,
    5: i64 useCount,
    6: i64 likeCount,
    7: i64 commentCount,
    8: i64 createTime
}

struct GetMyAmusementListReq {
    1: common.CommonPageContext context,
    2: i64 page,
    3: i64 number,
    4: bool queryBanner
}

struct GetMyAmusementListRsp {
    1: common.CommonPageContext context,
    2: list<Amusement> amusementList,
    3: bool hasMore
}

struct GetAmusementReq {
    1: i64 actId
}

struct GetAmusementRsp {
    1: Amusement amusement
}

// ---------- notices ----------

struct NoticeFeed {
    1: i64 noticeId,
    2: i64 createTime,
    3: string content,
    4: list<string> photoURLs,
    5: NoticeState state,
    6: UserInfo creator,
    7: list<ClassInfo> classInfos
}

struct NoticeFeedback {
    1: Student student,
    2: bool finished
}

// ApiClient.sendNoticeList (no caller): the page context as a string
struct GetNoticeListReq {
    1: string context
}

struct GetNoticeListRsp {
}

struct GetNoticeFeedReq {
    1: common.CommonPageContext context,
    2: bool isMyUnchecked
}

struct GetNoticeFeedRsp {
    1: common.CommonPageContext context,
    2: list<NoticeFeed> feeds,
    3: bool hasMore,
    4: i32 uncheckCount
}

struct GetNoticeCheckFeedbackReq {
    1: i64 noticeId,
    2: i64 classId
}

struct GetNoticeCheckFeedbackRsp {
    1: list<NoticeFeedback> feedbackList
}

struct PostNoticeFeedReq {
    1: string content,
    2: list<string> photoList,
    3: list<i64> classIds,
    4: list<i64> studentIds,
    5: bool isSync
}

struct PostNoticeFeedRsp {
    1: NoticeFeed noticeFeed
}

// Confirm: homework id; NoticeChecked: notice id
struct PostOAActionReq {
    1: FeedsType type,
    2: i64 targetId
}

struct PostOAActionRsp {
}

struct DelNoticeReq {
    1: i64 noticeId
}

struct DelNoticeRsp {
}

struct NoticeTarget {
    1: bool isAllStaff,
    2: list<i64> staffIds
}

struct SchoolNoticeFeed {
    1: i64 noticeId,
    2: i64 createTime,
    3: string content,
    4: list<string> photoURLs,
    5: NoticeState state,
    6: UserInfo creator,
    7: string scopeInfo
}

struct SchoolNoticeFeedback {
    1: string name,
    2: bool finished
}

struct GetSchoolNoticeByPageReq {
    1: common.CommonPageContext context,
    2: bool isMyUnchecked
}

struct GetSchoolNoticeByPageRsp {
    1: common.CommonPageContext context,
    2: list<SchoolNoticeFeed> noticeList,
    3: bool hasMore,
    4: i32 uncheckCount
}

struct GetSchoolNoticeFeedBackReq {
    1: i64 noticeId
}

struct GetSchoolNoticeFeedBackRsp {
    1: list<SchoolNoticeFeedback> feedBackList,
    2: double rate
}

struct ConfirmSchoolNoticeReq {
    1: i64 noticeId
}

struct ConfirmSchoolNoticeRsp {
}

struct DelSchoolNoticeReq {
    1: i64 noticeId
}

struct DelSchoolNoticeRsp {
}

struct PostSchoolNoticeReq {
    1: string content,
    2: bool isSync,
    3: NoticeTarget target,
    4: list<string> photoList,
    5: list<i64> classIds
}

struct PostSchoolNoticeRsp {
    1: SchoolNoticeFeed notice
}
