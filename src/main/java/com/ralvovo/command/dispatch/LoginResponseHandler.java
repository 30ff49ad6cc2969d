/*
 * Reads a login response, updates shared session flags from it, and tells every listener in the
 * caller-supplied map whether login succeeded. Only the map's values are used, and they are read
 * at notification time. STATUS "0" means success; any other numeric status is passed to onError as
 * an int.
 */
package com.ralvovo.command.dispatch;

import com.ralvovo.command.CommandListener;
import com.ralvovo.command.SessionManager;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.protocol.frame.Packet;

import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * Handler for login response
 * </p>
 * 
 */
public class LoginResponseHandler {

    private Map listeners;

    public LoginResponseHandler(Map listeners) {
        this.listeners = listeners;
    }

    private void notifyLoginError(int errCode) {
        Iterator iter = this.listeners.values().iterator();
        while (iter.hasNext()) {
            ((CommandListener) iter.next()).onError(errCode);
        }
    }

    private void notifyLoginSuccess() {
        // Set before the listeners run, so onSuccess callbacks already see the logged-in state.
        OGApplication.getInstance().getSessionState().isLoggedIn = true;
        Iterator iter = this.listeners.values().iterator();
        while (iter.hasNext()) {
            ((CommandListener) iter.next()).onSuccess();
        }
    }

    /**
     * Handles the login response and notifies the listeners.
     * 
     * @param packet
     *            the login response
     */
    public void handle(Packet packet) {
        try {
            String status = packet.getAttribute("STATUS");
            String num = packet.getAttribute("COUNT");
            String biz = packet.getAttribute("BIZ_SERVICE");
            // COUNT and BIZ_SERVICE are applied before STATUS is checked, so they change even when
            // login fails. Example: COUNT "0" gives counter 1; "3", blank or missing gives 0.
            if (org.apache.commons.lang.StringUtils.isNotBlank(num) && num.equals("0")) {
                OGApplication.getInstance().getSessionState().counter = 1;
            } else {
                OGApplication.getInstance().getSessionState().counter = 0;
            }
            if (org.apache.commons.lang.StringUtils.isNotBlank(biz) && biz.equals("1")) {
                SessionManager.isPaused = true;
            } else {
                SessionManager.isPaused = false;
            }
            // A missing STATUS throws NullPointerException here, and a non-numeric one throws in
            // parseInt; the catch below takes both, so no listener is notified.
            if (status.equals(String.valueOf(0))) {
                String userName = packet.getAttribute("UID");
                OGApplication.getInstance().getSessionState().loggedInUser = userName;
                log("RecvCmd::login success UID=" + userName + " count=" + num + " biz=" + biz);
                notifyLoginSuccess();
            } else {
                log("RecvCmd::login error " + status);
                notifyLoginError(Integer.parseInt(status));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void log(String msg) {
        System.out.println(msg);
    }

}
