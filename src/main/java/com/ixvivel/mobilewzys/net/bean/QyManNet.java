/*
 * Holds a list of QyMan in the field messages, read and set through getMessage and setMessage with
 * no copy; null until set.
 */
package com.ixvivel.mobilewzys.net.bean;

import com.ixvivel.mobilewzys.bean.QyMan;

import java.util.ArrayList;

public class QyManNet {

    private ArrayList<QyMan> messages;

    public ArrayList<QyMan> getMessage() {
        return messages;
    }

    public void setMessage(ArrayList<QyMan> messages) {
        this.messages = messages;
    }
}
