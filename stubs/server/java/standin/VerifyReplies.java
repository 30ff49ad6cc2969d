/*
 * The stand-in control server's replies for phone verification (sign-up, access code, password, forgot password).
 * These requests come on a connection that has not logged in (its uid is "0"); after AUTHORIZATION the
 * client addresses them to the UID it was given. The texts an SMS would carry are kept in smsTo.
 */
package standin;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VerifyReplies
{
    /** ERROR_CODE: the number already has an account. */
    static final String ERROR_REGISTERED = "1";
    /** ERROR_CODE: the access code is not the one sent. */
    static final String ERROR_WRONG_CODE = "2";
    /** ERROR_CODE: no sign-up (or no verified one) under this UID. */
    static final String ERROR_UNKNOWN = "3";

    private static final SecureRandom random = new SecureRandom();
    /** Sign-ups in progress by the UID given: {phone, access code, "1" once verified}. */
    private static final Map<String, String[]> pending = new ConcurrentHashMap<String, String[]>();
    /** The last SMS text sent to each phone number (E.164 digits). */
    private static final Map<String, String> sms = new ConcurrentHashMap<String, String>();
    private static long nextUid = 60001;

    private VerifyReplies()
    {
    }

    /** The text of the last SMS the server sent to this number (E.164 digits, no plus), or null. */
    public static String smsTo(String phone)
    {
        return sms.get(phone);
    }

    static void register(ControlServer server)
    {
        server.on("NEW_USER", (uid, request) -> {
            String phone = request.getAttribute("PHONE_NUM");
            Phonenumber.PhoneNumber number = parse("+" + phone, null);
            if (number == null)
                return error(uid, ERROR_UNKNOWN);
            if (account(server, number) != null)
                return error(uid, ERROR_REGISTERED);
            String newUid = newUid(server);
            pending.put(newUid, new String[] { phone, null, "0" });
            return authorization(uid, newUid);
        });
        server.on("ASK_ACCESS_CODE", (uid, request) -> {
            String signUp = request.getReceiverIdText();
            return pending.containsKey(signUp) ? authorization(uid, signUp) : error(uid, ERROR_UNKNOWN);
        });
        server.on("AUTHENTICATE", (uid, request) -> {
            String[] signUp = pending.get(request.getReceiverIdText());
            if (signUp == null)
                return error(uid, ERROR_UNKNOWN);
            if (!signUp[1].equals(request.getAttribute("ACCESS_CODE")))
                return error(uid, ERROR_WRONG_CODE);
            signUp[2] = "1";
            return ControlServer.packet(uid, MessageCategory.BASIC, CommandType.PHONE_VERIFICATION, "VERIFICATION_ACK");
        });
        server.on("PASSWORD", (uid, request) -> {
            String signUp = request.getReceiverIdText();
            String[] verified = pending.get(signUp);
            if (verified == null || !verified[2].equals("1"))
                return error(uid, ERROR_UNKNOWN);
            pending.remove(signUp);
            server.addUser(verified[0], request.getAttribute("PASSWORD"), signUp);
            return ControlServer.packet(uid, MessageCategory.BASIC, CommandType.PHONE_VERIFICATION, "SET_PASSWORD");
        });
        server.on("FORGOT_PASSWORD", (uid, request) -> {
            Packet reply = ControlServer.packet(uid, MessageCategory.MANAGEMENT, CommandType.PHONE_VERIFICATION, "FORGOT_PASSWORD_ACK");
            Phonenumber.PhoneNumber number = parse(request.getAttribute("PHONE_NUM"), request.getAttribute("COUNTRY_CODE"));
            String[] user = number == null ? null : account(server, number);
            if (user != null)
                sms.put(PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.E164).substring(1),
                        "Your password is " + user[1]);
            reply.setAttribute("STATUS", user != null ? "200" : "500");
            return reply;
        });
    }

    private static Phonenumber.PhoneNumber parse(String phone, String region)
    {
        try
        {
            return PhoneNumberUtil.getInstance().parse(phone, region);
        }
        catch (NumberParseException e)
        {
            return null;
        }
    }

    /** The account of this number, named by the number in E.164 digits or in national form, or null. */
    private static String[] account(ControlServer server, Phonenumber.PhoneNumber number)
    {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        String[] user = server.login(util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164).substring(1));
        return user != null ? user : server.login(util.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL).replaceAll("[^0-9]", ""));
    }

    /** Issues a new access code to the sign-up (by SMS) and tells the client its UID. */
    private static Packet authorization(String uid, String signUp)
    {
        String[] record = pending.get(signUp);
        record[1] = String.format("%04d", random.nextInt(10000));
        sms.put(record[0], "Your passcode is " + record[1]);
        Packet reply = ControlServer.packet(uid, MessageCategory.BASIC, CommandType.PHONE_VERIFICATION, "AUTHORIZATION");
        reply.setAttribute("UID", signUp);
        return reply;
    }

    private static Packet error(String uid, String code)
    {
        Packet reply = ControlServer.packet(uid, MessageCategory.BASIC, CommandType.PHONE_VERIFICATION, "ERROR");
        reply.setAttribute("ERROR_CODE", code);
        return reply;
    }

    private static synchronized String newUid(ControlServer server)
    {
        while (server.user(String.valueOf(nextUid)) != null)
            nextUid++;
        return String.valueOf(nextUid++);
    }
}
