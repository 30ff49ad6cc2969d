/*
 * Holds the client's list of users, one per OPU device with its accounts, and keeps it current
 * from incoming packets that handle dispatches by token name. Handlers edit the list under lock,
 * then tell Observable listeners either at once or 1.5 seconds later through a Timer running
 * UserNoticeTask. A USER_LIST packet rebuilds the whole list from flat key/value pairs. It keeps
 * only devices that DeviceManager returns for the current user, adds empty entries for the rest
 * and sorts by numeric OPU id. The send methods build MANAGEMENT packets for adding, renaming,
 * removing and accepting users and hand them to CommandSender.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.Account;
import com.ralvovo.model.DeviceBinding;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.User;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.command.MessageType;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Timer;

public class UserManager extends Observable implements CommandHandler {

    private String logTag = getClass().getName();
    private static UserManager instance;

    /**
     * Raw list of User objects; each handler that reads or changes it does so under lock, and
     * onUserList empties and refills this same list object rather than replacing it.
     */
    private ArrayList users = new ArrayList();
    /**
     * Private monitor for users; synchronized blocks on it nest (onUserList calls
     * addMissingUsers), which works because Java monitors are reentrant.
     */
    private Object lock = new Object();
    /**
     * Null until a PROFILE packet is handled or setProfile is called; buildProfile replaces the
     * object rather than editing it.
     */
    private DeviceBinding profile;
    /**
     * Created once and edited in place by updateAuthInfo, so a reference taken from getAuthInfo
     * reflects later REMOVE_AUTH_NOTICE packets.
     */
    private User authInfo = new User();

    /**
     * Creates the shared instance on first call and returns it afterwards; the public constructor
     * still allows separate instances with their own lists.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public ArrayList getUsers() {
        synchronized (lock) {
            ArrayList result;
            try {
                // ArrayList.clone is shallow: callers get their own list, so later adds, removals
                // and clears here do not disturb their iteration, but the User objects and their
                // account lists are shared with this manager. A failed clone gives null.
                result = (ArrayList) users.clone();
            } catch (Exception e) {
                result = null;
            }
            return result;
        }
    }

    public DeviceBinding getProfile() {
        return profile;
    }

    public void setProfile(DeviceBinding m) {
        this.profile = m;
    }

    public User getAuthInfo() {
        return authInfo;
    }

    public UserManager() {
        super();
    }

    /**
     * Handles the given packet.
     */
    @Override
    public void handle(Packet packet) {
        // A null or empty token is ignored; a name fromName cannot map becomes UNKNOWN and reaches
        // default, so unrecognised packets are dropped without notice. Anything thrown below is
        // printed and swallowed, so one bad packet stops only its own handling.
        try {
            String type = packet.getToken();
            if (type == null || type.length() == 0) {
            } else {
                MessageType messageType = MessageType.UNKNOWN;
                MessageType mt;
                try {
                    mt = MessageType.fromName(type);
                } catch (Exception e) {
                    mt = MessageType.UNKNOWN;
                }

                // Each case updates local state before notifying, so listeners see the changed
                // list. USER_LIST, PROFILE, REMOVE_AUTH_NOTICE and REMOVE_ALL_USER_NOTICE notify
                // at once on the calling thread; the other handled types notify 1.5 seconds later
                // on a timer thread.
                switch (mt) {
                    case USER_LIST:
                        onUserList(packet);
                        notifyListeners(packet);
                        break;

                    case ADD_USER:
                        onAddUser(packet);
                        scheduleNotice(packet);
                        break;

                    case REMOVE_USER:
                        onRemoveUser(packet);
                        scheduleNotice(packet);
                        break;

                    case RENAME_USER:
                        onRenameUser(packet);
                        scheduleNotice(packet);
                        break;

                    case ADD_USER_ACCEPT_NOTICE:
                        onAddUserAccept(packet);
                        scheduleNotice(packet);
                        break;

                    case ADD_USER_NOTICE:
                        // Marks an add request as pending before handling it; sendAddUserAccept
                        // clears the flag again.
                        OGApplication.getInstance().getSessionState().addUserPending = true;
                        onAddUserNotice(packet);
                        scheduleNotice(packet);
                        break;

                    case REMOVE_USER_NOTICE:
                        onRemoveUserNotice(packet);
                        scheduleNotice(packet);
                        break;

                    case REMOVE_ALL_USER_NOTICE:
                        // No local change is made for this notice; the packet only goes to
                        // listeners.
                        notifyListeners(packet);
                        break;

                    case ADD_USER_DENY_NOTICE:
                        onAddUserDeny(packet);
                        scheduleNotice(packet);
                        break;

                    case ADD_USER_EXPIRE_NOTICE:
                        // Only forwarded to listeners after the delay; users is left as it was.
                        scheduleNotice(packet);
                        break;

                    case PROFILE:
                        buildProfile(packet);
                        notifyListeners(packet);
                        break;

                    case REMOVE_AUTH_NOTICE:
                        updateAuthInfo(packet);
                        notifyListeners(packet);
                        break;

                    default:
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the three fields of the existing authInfo object rather than building a new one.
     */
    private void updateAuthInfo(Packet packet) {
        String opuID = packet.getAttribute("OPU_UID");
        String firstName = packet.getAttribute("AUTH_FIRST_NAME");
        String lastName = packet.getAttribute("AUTH_LAST_NAME");
        authInfo.setFirstName(firstName);
        authInfo.setLastName(lastName);
        authInfo.setOpuId(opuID);
    }

    private void buildProfile(Packet packet) {
        try {
            String email = packet.getAttribute("EMAIL");
            String firstName = packet.getAttribute("FIRST_NAME");
            String lastName = packet.getAttribute("LAST_NAME");
            String subscribe = packet.getAttribute("SUBSCRIBE");
            String status = packet.getAttribute("EMAIL_STATUS");
            Log.i(logTag, "AcountMgr::buldMyProfile() email=" + email
                    + " fname=" + firstName
                    + " lname=" + lastName
                    + " subscribe=" + subscribe
                    + " emailStatus=" + status);
            // If reading any attribute throws, the catch keeps the previous profile; otherwise it
            // is replaced as a whole.
            this.profile = new DeviceBinding(email, firstName, lastName, subscribe, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAddUserNotice(Packet packet) {
        try {
            // The attributes are read only for the log line; the visible effect is the
            // requestIpdList call after it.
            String opuUID = packet.getAttribute("OPU_UID");
            String opuName = packet.getAttribute("OPU_NAME");
            String ownerFisrtName = packet.getAttribute("OWNER_FIRST_NAME");
            String ownerLastName = packet.getAttribute("OWNER_LAST_NAME");
            String userFisrtName = packet.getAttribute("FIRST_NAME");
            String userLastName = packet.getAttribute("LAST_NAME");
            Log.i(logTag, "<-- ADD_USER_NOTICE " + opuUID + "/" + opuName + "/" + ownerFisrtName + "/" + userFisrtName
                    + " all keys/values=" + packet.getTokenHolder().toString());
            ActionDispatcher.getInstance().requestIpdList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAddUserDeny(Packet packet) {
        synchronized (lock) {
            try {
                String opuUID = packet.getAttribute("OPU_UID");
                String phoneNum = packet.getAttribute("PHONE_NUM");
                String firstName = packet.getAttribute("FIRST_NAME");
                String lastName = packet.getAttribute("LAST_NAME");
                Log.i(logTag, "<-- ADD_USER_DENY_NOTICE "
                        + " all keys/values=" + packet.getTokenHolder().toString());

                // For each user whose OPU id matches, removes the first account whose first name,
                // last name and phone number all equal the packet's. A null OPU_UID throws at
                // equals on the first user, and the catch ends the method with nothing removed.
                Iterator i = users.iterator();
                while (i.hasNext()) {
                    User user = (User) i.next();
                    String id = user.getOpuId();
                    if (opuUID.equals(id)) {
                        Iterator j = user.getAccounts().iterator();
                        while (j.hasNext()) {
                            Account a = (Account) j.next();
                            boolean isFN = ((Account) a).getFirstName().equals(firstName);
                            boolean isLN = ((Account) a).getLastName().equals(lastName);
                            boolean isPN = ((Account) a).getPhoneNum().equals(phoneNum);
                            if ((isFN) && (isLN) && (isPN)) {
                                // The break right after remove matters: advancing j after a direct
                                // list removal would throw ConcurrentModificationException.
                                user.getAccounts().remove(a);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public void onAddUserAccept(Packet packet) {
        synchronized (lock) {
            try {
                String opuUID = packet.getAttribute("OPU_UID");
                String phoneNum = packet.getAttribute("PHONE_NUM");
                String firstName = packet.getAttribute("FIRST_NAME");
                String lastName = packet.getAttribute("LAST_NAME");
                String userID = packet.getAttribute("AUID");
                Log.i(logTag, "buildAddUserAcceptNotic=" + packet.getTokenHolder().toString());

                Iterator i = users.iterator();
                while (i.hasNext()) {
                    User user = (User) i.next();
                    String id = user.getOpuId();
                    // Uses the same three-field match as onAddUserDeny, but the account is kept:
                    // its status becomes "1" and it takes the packet's AUID as its user id.
                    if (opuUID.equals(id)) {
                        Iterator j = user.getAccounts().iterator();
                        while (j.hasNext()) {
                            Account a = (Account) j.next();
                            boolean isFN = ((Account) a).getFirstName().equals(firstName);
                            boolean isLN = ((Account) a).getLastName().equals(lastName);
                            boolean isPN = ((Account) a).getPhoneNum().equals(phoneNum);
                            if ((isFN) && (isLN) && (isPN)) {
                                a.setStatus("1");
                                a.setUserId(userID);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public void onRemoveUserNotice(Packet packet) {
        try {
            // users is not edited here; the method calls requestIpdList and sendUserList, and the
            // list changes only when a later USER_LIST packet reaches onUserList.
            ActionDispatcher.getInstance().requestIpdList();
            Log.i(logTag, "buildRemoveUserNotic()=" + packet.getTokenHolder().toString());
            UserCommandSender.getInstance().sendUserList();
        } catch (Exception e) {
        }
    }

    public void onAddUser(Packet packet) {
        synchronized (lock) {
        try {
            String phoneNum = packet.getAttribute("PHONE_NUM");
            String firstName = packet.getAttribute("FIRST_NAME");
            String lastName = packet.getAttribute("LAST_NAME");
            String opuUID = packet.getAttribute("OPU_UID");
            String phoneType = packet.getAttribute("PHONE_TYPE");

                Iterator i = users.iterator();
                while (i.hasNext()) {
                    User user = (User) i.next();
                    String id = user.getOpuId();
                    if (id.equals(opuUID)) {
                        // The new account starts with an empty user id, which onAddUserAccept or a
                        // later USER_LIST fills in. setState runs before isInactive is asked, so
                        // the PHONE_TYPE value is in place when status is decided. Only the first
                        // user with the matching id gets the account, because of the break.
                        Account a = new Account("", firstName, lastName, phoneNum);
                        a.setState(phoneType);
                        if (!a.isInactive())
                            a.setStatus("1");
                        user.getAccounts().add(a);
                        break;
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }

    public void notifyListeners(Packet packet) {
        // setChanged is required because Observable.notifyObservers does nothing unless the
        // changed flag is set; notifyObservers clears it again, so every call needs both steps.
        setChanged();
        notifyObservers(packet);
    }

    // Notifies listeners of the packet after a 1.5 second delay
    private void scheduleNotice(Packet packet) {
        // A new Timer, and with it a new background thread, is created per call; the task runs
        // once after 1500 ms and calls notifyListeners from that thread.
        Timer timer = new Timer();
        timer.schedule(new UserNoticeTask(this, packet), 1500);
    }

    public void onRemoveUser(Packet packet) {
        synchronized (lock) {
        try {
            boolean bk = false;
            String opuUID = packet.getAttribute("OPU_UID");
            String userID = packet.getAttribute("AUID");
            String phoneNum = packet.getAttribute("PHONE_NUM");

            // If the removed AUID is the logged-in user's, the device list is requested and
            // EventManager is reset before the local edit. A null AUID throws at equals, so the
            // catch skips the removal entirely.
            String myID = OGApplication.getInstance().getSessionState().loggedInUser;
            if(userID.equals(myID)) {
                ActionDispatcher.getInstance().requestIpdList();
                EventManager.getInstance().resetState();
            }

                Iterator i = users.iterator();
                while (i.hasNext()) {
                    User user = (User) i.next();
                    String id = user.getOpuId();
                    if (id.equals(opuUID)) {
                        Iterator j = user.getAccounts().iterator();
                        while (j.hasNext()) {
                            Account a = (Account) j.next();
                            // Each account is tested by user id when the packet has a non-empty
                            // AUID, else by phone number, and the first account passing either
                            // test is removed. Example: accounts A (id 7, phone 555) and B (id 9,
                            // phone 111), with AUID 9 and PHONE_NUM 555: A fails the id test,
                            // passes the phone test and is removed, so B stays.
                            if (!"".equals(userID) && userID != null && a.getUserId().equals(userID)) {
                                user.getAccounts().remove(a);
                                bk = true;
                                break;
                            } else if (a.getPhoneNum().equals(phoneNum)) {
                                user.getAccounts().remove(a);
                                bk = true;
                                break;
                            }
                        }
                        // bk carries the removal out of the inner loop, so at most one account is
                        // removed from the whole list and no iterator is advanced after a removal.
                        if(bk)
                            break;
                    }
                }
        } catch (Exception e) {

        }
        }
    }

    public void onRenameUser(Packet packet) {
        synchronized (lock) {
        try {
            String opuUID = packet.getAttribute("OPU_UID");
            String phoneNum = packet.getAttribute("PHONE_NUM");
            String firstName = packet.getAttribute("FIRST_NAME");
            String lastName = packet.getAttribute("LAST_NAME");

                    // Renames every account under the matching OPU id whose phone number equals
                    // PHONE_NUM; there is no break because nothing is removed, so iteration can
                    // continue.
                    Iterator i = users.iterator();
                    while (i.hasNext()) {
                        User user = (User) i.next();
                        String id = user.getOpuId();
                        if (id.equals(opuUID)) {
                            Iterator j = user.getAccounts().iterator();
                            while (j.hasNext()) {
                                Account a = (Account) j.next();
                                String pn = a.getPhoneNum();
                                if(pn.equals(phoneNum)){
                                    a.setFirstName(firstName);
                                    a.setLastName(lastName);
                                }
                            }
                        }
                    }
                } catch (Exception e) {

        }

        }
    }

    /**
     * Returns false when the phone number is already an account under that OPU id, when it equals
     * the CommandSender user name, or when anything throws; returns true once the ADD_USER packet
     * is handed to CommandSender. users itself is not changed; onAddUser adds the account when an
     * ADD_USER packet is handled.
     */
    public boolean sendAddUser(String phoneNum, String firstName, String lastName, String opuUID, String phoneType) {
        synchronized (lock) {
        try {
            boolean bk = false;
            Iterator iter = users.iterator();
            while (iter.hasNext()) {
                User u = (User) iter.next();
                String id = u.getOpuId();
                if(id.equals(opuUID)) {
                    Iterator j = u.getAccounts().iterator();
                    while (j.hasNext()) {
                        Account a = (Account) j.next();
                        String pn = a.getPhoneNum();
                        if(pn.equals(phoneNum)){
                            bk = true;
                            break;
                        }
                    }
                }
            }
            // The scan covers every user with a matching id before deciding, so a duplicate phone
            // anywhere under that OPU blocks the send.
            if(bk)
                return false;
            //Can't add self to user
            String myPhone = CommandSender.getInstance().getUserName();
            if(phoneNum.equals(myPhone))
                return false;
            Packet packet = SessionManager.createSessionRecord(1L
                    , MessageCategory.MANAGEMENT, CommandType.PUSH_TO_QUEUE);
            packet.setToken("ADD_USER");
            packet.setAttribute("PHONE_NUM", phoneNum);
            packet.setAttribute("FIRST_NAME", firstName);
            packet.setAttribute("LAST_NAME", lastName);
            packet.setAttribute("OPU_UID", opuUID);
            packet.setAttribute("PHONE_TYPE", phoneType);

            CommandSender.getInstance().sendPacket(packet);
            Log.i(logTag, "send add User --->" + phoneNum + " phoneType=" + phoneType);
            return true;
        } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Sends RENAME_USER only; local accounts keep their old names until onRenameUser handles a
     * matching packet.
     */
    public void sendRenameUser(String phoneNum, String firstName, String lastName, String opuUID, String phoneType) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L
                    , MessageCategory.MANAGEMENT, CommandType.PUSH_TO_QUEUE);
            packet.setToken("RENAME_USER");
            packet.setAttribute("OPU_UID", opuUID);
            packet.setAttribute("PHONE_NUM", phoneNum);
            packet.setAttribute("FIRST_NAME", firstName);
            packet.setAttribute("LAST_NAME", lastName);
            packet.setAttribute("PHONE_TYPE", phoneType);

            CommandSender.getInstance().sendPacket(packet);
            Log.i(logTag, "send rename User --->" + firstName + " phoneType=" + phoneType);
        } catch (Exception e) {

        }
    }

    public void sendRemoveUser(String opuUID, String userID, String phoneNum, String phoneType) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L
                    , MessageCategory.MANAGEMENT, CommandType.PUSH_TO_QUEUE);
            packet.setToken("REMOVE_USER");
            packet.setAttribute("OPU_UID", opuUID);
            packet.setAttribute("AUID", userID);
            packet.setAttribute("PHONE_NUM", phoneNum);
            packet.setAttribute("PHONE_TYPE", phoneType);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(logTag, "send Remove User ---> opu=" + opuUID + " auid=" + userID + " ph=" + phoneNum + " phoneType=" + phoneType);
            // Also remove the account from the local user list
            Iterator i = users.iterator();
            while (i.hasNext()) {
                User user = (User) i.next();
                String id = user.getOpuId();
                if (id.equals(opuUID)) {
                    Iterator j = user.getAccounts().iterator();
                    while (j.hasNext()) {
                        Account a = (Account) j.next();
                        if (userID != null && !"".equals(userID) && a.getUserId().equals(userID)) {
                            user.getAccounts().remove(a);
                            return;
                        } else if (a.getPhoneNum().equals(phoneNum)) {
                            user.getAccounts().remove(a);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void sendAddUserAccept(String firstName, String lastName, String opuUID) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L
                    , MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE);
            packet.setToken("ADD_USER_ACCEPT");
            packet.setAttribute("OPU_UID", opuUID);
            packet.setAttribute("FIRST_NAME", firstName);
            packet.setAttribute("LAST_NAME", lastName);
            // Listeners get the outgoing packet before it is sent, and the pending flag is cleared
            // before sendPacket, so it stays cleared even if the send throws.
            notifyListeners(packet);
            OGApplication.getInstance().getSessionState().addUserPending = false;

            CommandSender.getInstance().sendPacket(packet);
            Log.i(logTag, "send add user acccept --->" + firstName);
        } catch (Exception e) {

        }
    }

    public void onUserList(Packet packetBuff) {
        synchronized (lock) {
            try {
                Account a = null;
                String value;

                // Clearing comes first, so a null or empty device list leaves users empty, with no
                // sort and no missing-user pass.
                users.clear();
                // Only users of OPU devices known to the current user are accepted.
                ArrayList<OpuInfo> opuList = DeviceManager.getInstance().getDevicesForCurrentUser();
                if(opuList==null || opuList.size()==0)
                    return;
                ArrayList listOpuUid = new ArrayList();
                for (OpuInfo opu : opuList) {
                    listOpuUid.add(opu.getOpuUid());
                }
                // Pairs arrive as one flat sequence: OPU_UID starts a new user, AUID starts a new
                // account on that user, and the following FIRST_NAME, LAST_NAME, PHONE_NUM, STATUS
                // and PHONE_TYPE fill that account. Other keys are ignored. With no pairs at all,
                // each known device still gets an entry from addMissingUsers.
                List items = packetBuff.getTokenHolder().getPairs();
                if (items==null || items.size()==0) {
                    addMissingUsers();
                    return;
                }
                // Tracks whether the OPU device currently being read is in the known list.
                boolean isGoodOpu = false;
                User user = null;
                Iterator itemIterator = items.iterator();
                while (itemIterator.hasNext()) {
                    KeyValueItem kvi = (KeyValueItem) itemIterator.next();
                    String key = kvi.getKey();
                    value = kvi.getValue();
                    Log.i(logTag, "USER_LIST Key/Value=" + key + "/" + value);
                    if (key.equals("OPU_UID")) {
                        if (listOpuUid.contains(value)) {
                            isGoodOpu = true;
                            user = new User();
                            user.setOpuId(value);
                            // An OPU_UID repeated in the pairs adds a second User with the same
                            // id; addMissingUsers and the sort keep both.
                            users.add(user);
                        } else {
                            isGoodOpu = false;
                        }
                    } else if (key.equals("DISPLAYNAME")) {
                        if (user != null && isGoodOpu) {
                            user.setDisplayName(value);
                        }
                    } else if (key.equals("AUID")) {
                        if (isGoodOpu) {
                            a = new Account();
                            a.setUserId(value);
                            if (user != null) {
                                user.addAccount(a);
                            }
                        }
                    } else if (key.equals("FIRST_NAME")) {
                        if (a != null && isGoodOpu) {
                            a.setFirstName(value);
                        }
                    } else if (key.equals("LAST_NAME")) {
                        if (a != null && isGoodOpu) {
                            a.setLastName(value);
                        }
                    } else if (key.equals("PHONE_NUM")) {
                        if (a != null && isGoodOpu) {
                            a.setPhoneNum(value);

                        }
                    } else if (key.equals("STATUS")) {
                        if (a != null && isGoodOpu) {
                            a.setStatus(value);
                        }
                    } else if (key.equals("PHONE_TYPE")) {
                        if (a != null && isGoodOpu) {
                            a.setState(value);
                        }
                    }
                }
                // Runs after the pairs are read, so only devices with no OPU_UID entry get a
                // placeholder user, named by the device status.
                addMissingUsers();

                //Now sort the list by opu id
                Comparator uidComparator = new UserComparator(this);
                // Sorting runs last, after placeholders are added, so they fall among the received
                // users by numeric id; for example, ids 30, 4 and 12 end as 4, 12, 30.
                Collections.sort(users, uidComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Adds an entry for each known OPU device that has none in the user list.
    private void addMissingUsers() {
        // Re-entering lock works when called from onUserList, which already holds it. The cost
        // grows with devices times users, since each device scans the whole list.
        synchronized (lock) {
        try {
            ArrayList<OpuInfo> deviceList = DeviceManager.getInstance().getDevicesForCurrentUser();
            // A null list ends the pass; an empty one simply adds nothing.
            if(deviceList==null)
                return;
            for (OpuInfo d : deviceList) {
                String deviceID = d.getOpuUid();
                Iterator j = users.iterator();
                boolean found = false;
                while (j.hasNext()) {
                    User b = (User) j.next();
                    String uid = b.getOpuId();
                    if (uid.equals(deviceID)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    User user = new User();
                    user.setOpuId(deviceID);
                    user.setDisplayName(d.getDeviceStatus());
                    users.add(user);
                }
            }
        } catch (Exception e) {

        }
        }
    }
}
