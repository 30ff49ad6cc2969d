/*
 * Handles the phone-verification exchange as a single shared handler. Outgoing requests (new user,
 * access code, password, ask for a code, forgot password) are built as packets and sent through
 * CommandSender. Incoming packets arrive in handle, which stores the uid from an AUTHORIZATION
 * reply and reports progress, results and errors to the TestCallback listener. The uid must be set
 * before the access-code, password and keep-alive packets can be built, since they parse it as
 * their sender id. A KeepAliveThread sends periodic keep-alives until its limit is reached or a
 * reply such as VERIFICATION_ACK or ERROR stops it.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.RelengConfig;
import com.ralvovo.util.UrlHelper;

public class PhoneVerifier implements CommandHandler {
    private static PhoneVerifier instance;
    private TestCallback listener = null;
    private String uid = null;
    private String tag = getClass().getName();
    /**
     * Read by KeepAliveThread as the number of rounds. At 20 seconds per wait, 30 rounds span
     * about ten minutes unless a wait is woken early.
     */
    int keepAliveLimit = 30;
    /**
     * Shared with KeepAliveThread, which waits on it between sends. A notifyAll on it cuts that
     * wait short.
     */
    Object lock = new Object();
    /**
     * Advanced by KeepAliveThread. Writing a value at or above keepAliveLimit makes the loop exit
     * on its next check.
     */
    int keepAliveCount = 0;
    private KeepAliveThread keepAliveThread;

    private PhoneVerifier() {
    }

    public static PhoneVerifier getInstance() {
        if (instance == null) {
            instance = new PhoneVerifier();
        }
        return instance;
    }

    public void setListener(TestCallback listener) {
        this.listener = listener;
    }

    public void clearUid() {
        uid = null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Forwards a code to the listener's onProgress. handle calls it with 0 for a PING_ACK.
     */
    public void dispatchErrorCode(int err) {
        if (listener != null) listener.onProgress(err);
    }

    /**
     * Uses sender id 0 because no uid exists yet. The AUTHORIZATION reply processed in handle
     * supplies the uid that later requests need. Returns false when there is no channel or when
     * building or sending throws.
     */
    public boolean sendNewUser(String phone_num, String locale) {
        boolean send = false;
        try {
            if (CommandSender.getInstance().getChannel() != null) {
                String version = RelengConfig.getInstance().getFullVersion();
                Packet cmd = new Packet(0, 1, MessageCategory.BASIC, CommandType.PHONE_VERIFICATION, 0);
                cmd.setToken("NEW_USER");
                cmd.setAttribute("PHONE_NUM", phone_num);
                cmd.setAttribute("LOCALE", locale);
                cmd.setAttribute("SUPPLIER_CODE", String.valueOf(0x1000));
                cmd.setAttribute("DEVICE_CODE", String.valueOf(0x0101));
                cmd.setAttribute("PROTOCOL_VER", "2.0");
                cmd.setAttribute("APP_ID", UrlHelper.getAppId());
                cmd.setAttribute("SW_VER", version);

                CommandSender.getInstance().sendPacket(cmd);

                Log.i(tag, "New_User --->");
                send = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return send;
    }

    /**
     * Stops any running thread first. requestStop makes its loop condition fail, and notifyAll
     * wakes it from its 20-second wait so it exits instead of waiting out the pause.
     */
    public void startKeepAlive() {
        if (keepAliveThread != null && keepAliveThread.isAlive()) {
            keepAliveThread.requestStop();
            synchronized (lock) {
                lock.notifyAll();
            } //end synchronized
        }
        keepAliveCount = 0;
        keepAliveThread = new KeepAliveThread(this);
        keepAliveThread.start();
    } //end startKeepAlive

    // pushes the counter past the limit so the keep-alive loop ends
    private void stopKeepAliveLoop() {
        try {
            // 1000 exceeds the limit that KeepAliveThread's loop checks, so its next check fails.
            // notifyAll wakes the thread if it is waiting, so that check happens immediately.
            keepAliveCount = 1000;
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
        }
    }

    public boolean sendAccessCode(String code) {
        boolean send = true;
        try {
            // The uid comes from the AUTHORIZATION reply, and nothing is built unless it is
            // non-empty.
            if (!org.apache.commons.lang.StringUtils.isEmpty(uid)) {
                if (CommandSender.getInstance().getChannel() == null) {
                    send = false;
                } else {
                    // A uid that is not a decimal long makes parseLong throw, and the catch below
                    // then returns false.
                    Packet cmd = new Packet(Long.parseLong(uid), 1, MessageCategory.BASIC, CommandType.PHONE_VERIFICATION, 0);
                    cmd.setToken("AUTHENTICATE");
                    cmd.setAttribute("ACCESS_CODE", code);

                    CommandSender.getInstance().sendPacket(cmd);

                    Log.i(tag, "Access_Code --->");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send = false;
        }
        return send;
    }

    /**
     * Applies the same uid and channel checks as sendAccessCode, then sends the password with the
     * email and name fields under the PASSWORD token.
     */
    public boolean sendPassword(String text, String email, String first_name, String last_name) {
        boolean send = true;
        try {
            if (!org.apache.commons.lang.StringUtils.isEmpty(uid)) {

                if (CommandSender.getInstance().getChannel() == null) {
                    send = false;
                } else {
                    Packet cmd = new Packet(Long.parseLong(uid), 1, MessageCategory.BASIC, CommandType.PHONE_VERIFICATION, 0);
                    cmd.setToken("PASSWORD");
                    cmd.setAttribute("PASSWORD", text);
                    cmd.setAttribute("EMAIL", email);
                    cmd.setAttribute("FIRST_NAME", first_name);
                    cmd.setAttribute("LAST_NAME", last_name);

                    CommandSender.getInstance().sendPacket(cmd);

                    Log.i(tag, "Password --->");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send = false;
        }
        return send;
    }

    /**
     * Asks for a new access code for the current uid. The packet carries only the token.
     */
    public boolean askAccessCode() {
        boolean send = true;
        try {
            if (!org.apache.commons.lang.StringUtils.isEmpty(uid)) {
                if (CommandSender.getInstance().getChannel() == null) {
                    send = false;
                } else {
                    Packet cmd = new Packet(Long.parseLong(uid), 1, MessageCategory.BASIC, CommandType.PHONE_VERIFICATION, 0);
                    cmd.setToken("ASK_ACCESS_CODE");

                    CommandSender.getInstance().sendPacket(cmd);

                    Log.i(tag, "Ask_Access_Code --->");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send = false;
        }
        return send;
    }

    @Override
    public void handle(Packet packet) {
        try {
            // PING_ACK is recognised by its command alone. Every other packet is routed by its
            // token, compared case-insensitively, and unknown tokens are ignored.
            if (packet.getCommand() == CommandType.PING_ACK) {
                dispatchErrorCode(0);
            } else {
                String grp = packet.getToken();
                if (grp != null && grp.length() != 0) {
                    Log.i(tag, "<-- PhoneVeri groupName=" + grp);

                    if (grp.equalsIgnoreCase("AUTHORIZATION")) {
                        // Stores the uid that the access-code, password and keep-alive packets use
                        // as their sender id.
                        uid = packet.getAttribute("UID");
                        Log.i(tag, "<-- PhoneVer Auth UID=" + uid);
                        if (listener != null)
                            listener.onStateChanged(true);
                    } else if (grp.equalsIgnoreCase("SET_PASSWORD")) {
                        if (listener != null)
                            listener.onFinished(true);
                    } else if (grp.equalsIgnoreCase("VERIFICATION_ACK")) {
                        // Verification is complete, so keep-alives stop before the listener is
                        // told.
                        stopKeepAliveLoop();
                        if (listener != null)
                            listener.onStop2();
                    } else if (grp.equalsIgnoreCase("ERROR")) {
                        String errCode = packet.getAttribute("ERROR_CODE");

                        // A missing or non-numeric ERROR_CODE throws here. The outer catch then
                        // skips both stopping the keep-alive loop and the onError call.
                        int errCode2 = Integer.parseInt(errCode);
                        stopKeepAliveLoop();

                        Log.i(tag, "<-- PhoneVeri errCode=" + errCode2);
                        if (listener != null)
                            listener.onError(errCode2);
                    } else if (grp.equalsIgnoreCase("FORGOT_PASSWORD_ACK")) {
                        Log.i(tag, "FORGOT_PASSWORD_ACK:" + packet.getAttribute("STATUS"));
                        if (listener != null)
                            listener.onMessage(packet.getAttribute("STATUS"));
                        stopKeepAliveLoop();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * KeepAliveThread checks the channel before calling this. A null or non-numeric uid makes
     * parseLong throw, which is printed, and the thread's round continues to its wait.
     */
    public void sendKeepAlive() {
        try {
            Packet cmd = new Packet(Long.parseLong(uid), 1, MessageCategory.BASIC, CommandType.KEEP_ALIVE, 0);
            System.out.println("sending keep-alive " + uid);
            CommandSender.getInstance().sendPacket(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs no uid, uses sender 0 and the MANAGEMENT category rather than BASIC. A
     * FORGOT_PASSWORD_ACK reply is passed by handle to onMessage with its STATUS and stops the
     * keep-alive loop.
     */
    public boolean sendForgotPassword(String countryCode, String phone_num) {
        boolean send = false;
        try {
            if (CommandSender.getInstance().getChannel() != null) {
                Packet cmd = new Packet(0, 1, MessageCategory.MANAGEMENT, CommandType.PHONE_VERIFICATION, 0);
                cmd.setToken("FORGOT_PASSWORD");
                cmd.setAttribute("COUNTRY_CODE", countryCode);
                cmd.setAttribute("PHONE_NUM", phone_num);
                cmd.setAttribute("APP_ID", UrlHelper.getAppId());

                CommandSender.getInstance().sendPacket(cmd);
                Log.i(tag, "sendForgotPasswordCmd ---> " + countryCode + phone_num);
                send = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return send;
    }
}
