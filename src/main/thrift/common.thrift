namespace java com.qualatec.thrift.common
