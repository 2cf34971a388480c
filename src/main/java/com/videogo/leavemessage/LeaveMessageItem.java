package com.videogo.leavemessage;

public class LeaveMessageItem {
}
