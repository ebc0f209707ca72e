namespace java com.qualatec.thrift.common

enum CommandType {
    Hello = 1,
    Login = 2,
    GetAddressBook = 3,
    GetUserLatestAlbum = 4,
    Get_AmusementList = 5,
    Get_CreditOperationRecord = 6,
    Get_HomeworkList = 7,
    Get_Homework_CheckFeedback = 8,
    Get_MyFeedList = 9,
    Get_Notice_Feed = 10,
    Get_PerformanceReport = 11,
    Get_PluginList = 12,
    Get_Syncpush = 13,
    Report_Stat = 14,
    Cmd_End = 15
}

enum RetCode {
    RetCode_Ok = 0,
    RetCode_Error = 1,
    RetCode_PkgDecError = 2,
    RetCode_CheckToken_Error = 3,
    RetCode_Login_Expire = 4,
    RetCode_NoNetwork = 5,
    // SendShortMsgCallback shows the server's message for this code only
    RetCode_ShortMsg_Error = 1017
}

enum DeviceType {
    DeviceType_Android = 1
}

enum Gender {
    Unknown = 0,
    Male = 1,
    Female = 2
}

struct Net {
    1: i8 netType,
    2: i8 ipType,
    3: i32 requestIp
}

struct Client {
    1: string versionName,
    2: i32 versionCode,
    3: i32 buildNum,
    4: string channel
}

struct Device {
    1: string imei,
    2: string mac,
    3: string sdkName,
    4: i32 sdkVersion,
    5: string brand,
    6: string model,
    7: DeviceType deviceType
}

struct Header {
    1: i32 requestId,
    2: CommandType cmdId,
    3: string requestName,
    4: Net net,
    5: Client client,
    6: Device device,
    7: i32 areaCode,
    8: i32 isForeground,
    9: i64 svrTimestamp,
    10: i64 clientTimestamp,
    11: string version,
    12: string token,
    13: string refresh_token,
    14: string accountName,
    15: i64 userId,
    16: string appId,
    17: string appKey,
    18: map<string, string> ext
}

struct Result {
    1: RetCode retCode,
    2: string msg
}

struct Request {
    1: Header header,
    2: binary body
}

struct Response {
    1: Header header,
    2: Result result,
    3: binary body
}

// Paging cursor: the server returns it with each page and gets it back for the next one
struct CommonPageContext {
    1: i32 offset
}

struct CheckVersionUpdateReq {
}

struct CheckVersionUpdateRsp {
    1: bool needUpdate
}
