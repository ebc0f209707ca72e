namespace java com.qualatec.thrift.splashscreen

enum SplashFrequency {
    ONCE = 1,
    DAY = 2
}

struct SplashInfo {
    1: i64 splashId,
    2: string imgUrl,
    3: i64 startTime,
    4: i64 endTime,
    5: SplashFrequency freque,
    6: string jumpUrl,
    7: i64 actId,
    8: i32 showTime
}

struct GetSplashScreenListReq {
}

struct GetSplashScreenListRsp {
    1: list<SplashInfo> splashList
}
