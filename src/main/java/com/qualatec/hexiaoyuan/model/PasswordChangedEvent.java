package com.qualatec.hexiaoyuan.model;

/**
 * Posted after the user changed the password, before the login screen opens.
 */
public class PasswordChangedEvent {
}
