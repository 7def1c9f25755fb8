/*
 * Holds a list of SendStaff in the field messages, read and set through getMessages and
 * setMessages with no copy; null until set.
 */
package com.ixvivel.mobilewzys.net.bean;

import com.ixvivel.mobilewzys.bean.SendStaff;

import java.util.ArrayList;

public class SendStaffNet {

    private ArrayList<SendStaff> messages;

    public ArrayList<SendStaff> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<SendStaff> messages) {
        this.messages = messages;
    }
}
