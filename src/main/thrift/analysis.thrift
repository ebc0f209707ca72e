namespace java com.qualatec.thrift.analysis

struct NetRecord {
    1: string requestName,
    2: i16 cmdId,
    3: i16 retCode,
    4: i32 consume,
    5: i8 netType
}

// statList: NetRecord structs, each serialized with the binary protocol
struct ReportStatReq {
    1: i32 reportType,
    2: list<binary> statList
}

struct ReportStatRsp {
    1: i32 retCode
}
