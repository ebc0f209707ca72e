package com.qualatec.hexiaoyuan.module.behavior.bean;

/**
 * One student row of the student picker: the name, the seat number as shown, and the id the
 * record is made for.
 */
public class StudentBean {
    public long studentId;
    public String name;
    public String number;
}
