/*
 * Turns a push payload into display text in three steps. The raw message extra is split into
 * key/value pairs written back into the same bundle, the IDENTIFIER pair selects a
 * NotificationMessage subclass, and that object's getMessage formats the text. The pairs are
 * stored in the caller's bundle before any builder reads it, so every builder sees the parsed
 * keys. One shared instance is created lazily, and any failure along the way yields an empty
 * string.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;
import org.apache.commons.lang.StringUtils;

public class MessageFactory {
	/**
	 * Created lazily by getInstance. The factory keeps no other state, so one instance serves
	 * every call.
	 */
	private static MessageFactory instance = null;

	public static MessageFactory getInstance() {
		if (instance == null)
			instance = new MessageFactory();
		return instance;
	}
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private MessageFactory() {}
	
	/*
	 * 将推送报文中的 key=value 对（以 | 分隔）写入 bundle
	 */
	private void splitExtras(Bundle bundle) {
	
		try {
			// The payload is a |-separated list of key=value pairs, for example
			// IDENTIFIER=ARM_ON|OPU_NAME=Hall|BY=admin, which stores three keys.
			String message = bundle.getString("cn.jpush.android.MESSAGE");
	        if(StringUtils.isNotBlank(message)) {
	        	
	        	// The bar is escaped because split takes a regular expression, in which a bare |
	        	// means alternation.
	        	String kvs[] = message.split("\\|");
	    		for (String kv : kvs) {
	    			// Only the first two pieces are used, so a value that itself contains = is cut
	    			// at that sign: A=b=c stores A as b.
	    			String k[] = kv.split("\\=");
	    			// Pairs without = are skipped. KEY= is skipped too, because split drops
	    			// trailing empty strings and leaves one piece.
	    			if (k.length > 1) {
	    				// A key seen twice keeps its last value, since putString overwrites.
	    				// Bundle keys already present with the same name are overwritten as well.
	    				bundle.putString(k[0], k[1]);
	    				System.out.println("key=>" + k[0] + ",value=>" + k[1]);
	    			}
	    		}
	        }
		} catch (Exception e) {}
	}
	
	/*
	 * 根据推送报文的标识，返回推送的文字
	 */
	public String getMessageText(Context context, Bundle bundle) {
		String str = "";
		try {
			// Runs first, so an IDENTIFIER carried inside the payload string is already in the
			// bundle when it is read next.
			this.splitExtras(bundle);
			
			// A null identifier makes the first comparison below throw, and the catch then returns
			// the empty string.
			String identifier = bundle.getString("IDENTIFIER");
			
			NotificationMessage msg = null;
			// Most identifiers match case-insensitively, but the three 3G ones and NEW_MEETING use
			// equals and must match exactly. Each _BY identifier maps to the same builder as its
			// plain form, and that builder chooses the wording from the BY extra. The pill, garage
			// and dongle branches also pass the string resource to use.
			if (identifier.equalsIgnoreCase("EVENT_NOTICE")) { msg = new EventNoticeMessage(context, bundle); }
			else if (identifier.equalsIgnoreCase("GASLEAK_DETECTED")) { msg = new EventNoticeMessage(context, bundle); }
			else if (identifier.equalsIgnoreCase("OVERCURRENT_DETECTED")) { msg = new EventNoticeMessage(context, bundle); }
			else if (identifier.equalsIgnoreCase("HOTLINE_LIST")) { msg = new HotlineListMessage(context, bundle); }
			else if (identifier.equalsIgnoreCase("IPD_UPGRADE_NOTICE")) { msg = new IpdUpgradeMessage(context, bundle); }
			else if (identifier.equalsIgnoreCase("SET_ARM_ON_ACK") || identifier.equalsIgnoreCase("SET_ARM_ON_ACK_BY"))  { msg = new CloseWindowOfflineMessage(context, bundle); }
			else if (identifier.equalsIgnoreCase("ARM_ON") || identifier.equalsIgnoreCase("ARM_ON_BY"))  { msg = new ArmOnMessage(context, bundle); }
			else if (identifier.equalsIgnoreCase("ARM_OFF") || identifier.equalsIgnoreCase("ARM_OFF_BY"))  { msg = new SystemDisarmMessage(context, bundle); }
			else if (identifier.equalsIgnoreCase("ARMSTAY_ON") || identifier.equalsIgnoreCase("ARMSTAY_ON_BY"))  { msg = new ArmStayOnMessage(context, bundle); }
			else if (identifier.equalsIgnoreCase("SET_ARMSTAY_ON_ACK") || identifier.equalsIgnoreCase("SET_ARMSTAY_ON_ACK_BY")) { msg = new SetArmStayOnAckMessage(context, bundle); }
			else if (identifier.equalsIgnoreCase("OPU_OFFLINE_REMINDER")) { msg = new OpuOfflineReminder(context, bundle); }
			else if (identifier.equalsIgnoreCase("OPU_ONLINE_REMINDER"))  { msg = new OpuOnlineReminder(context, bundle); }
			else if (identifier.equalsIgnoreCase("CDA_NOTICE")) { msg = new CdaNoticeMessage(context, bundle); }
			else if (identifier.equals("3G_DETACHED")) { msg = new ThreeGDetachedMessage(context, bundle); }
			else if (identifier.equals("3G_ATTACHED")) { msg = new ThreeGAttachedMessage(context, bundle); }
			else if (identifier.equals("3G_TRANSFER")) { msg = new ThreeGTransferMessage(context, bundle); }
            else if (identifier.equals("NEW_MEETING")) { msg = new NewMeetingMessage(context, bundle); }
            else if (identifier.equalsIgnoreCase("BREAK_NOTICE")) { msg = new BreakNoticeMessage(context, bundle); }
            else if (identifier.equalsIgnoreCase("ADD_DEVICE_OK")) { msg = new AddDeviceOkMessage(context, bundle); }
            else if (identifier.equalsIgnoreCase("ADD_DEVICE_FAIL")) { msg = new AddDeviceFailMessage(context, bundle); }
            else if (identifier.equalsIgnoreCase("RPLC_OPU_OK")) { msg = new ReplaceOpuOkMessage(context, bundle); }
            else if (identifier.equalsIgnoreCase("RPLC_OPU_FAIL")) { msg = new ReplaceOpuFailMessage(context, bundle); }
            else if (identifier.equalsIgnoreCase("SHARE_NOTICE")) { msg = new ShareNoticeMessage(context, bundle); }
            else if (identifier.equalsIgnoreCase("CONF_NOTICE")) { msg = new ConfNoticeMessage(context, bundle); }
            else if (identifier.equalsIgnoreCase("IPC_OFFLINE")) { msg = new IpcOfflineMessage(context, bundle); }
            else if (identifier.equalsIgnoreCase("IPC_ONLINE")) { msg = new IpcOnlineMessage(context, bundle); }
            else if (identifier.equalsIgnoreCase("FLASH_DETACH")) { msg = new FlashDetachMessage(context, bundle); }
            else if (identifier.equalsIgnoreCase("SD_DETACH")) { msg = new SdDetachMessage(context, bundle); }
            else if (identifier.equalsIgnoreCase("SET_ARM_ON_FAIL")) { msg = new SetArmOnFailMessage(context, bundle); }
            else if (identifier.equalsIgnoreCase("PILL_DISPENSER_NOTICE")) { msg = new PillDispenserMessage(context, bundle, R.string.pill_dispenser_notice); }
            else if (identifier.equalsIgnoreCase("DISPENSERERROR")) { msg = new PillDispenserMessage(context, bundle, R.string.pill_dispenser_err); }
            else if (identifier.equalsIgnoreCase("GARAGE_OPEN")) { msg = new GarageStateMessage(context, bundle, R.string.garage_open); }
            else if (identifier.equalsIgnoreCase("NOTCLOSEDSTATE")) { msg = new GarageStateMessage(context, bundle, R.string.garage_stil_open); }
            else if (identifier.equalsIgnoreCase("DONGLE433_NOT_FOUND")) { msg = new Dongle433Message(context, bundle, R.string.dongle433_not_found); }
            else if (identifier.equalsIgnoreCase("DONGLE433_FOUND")) { msg = new Dongle433Message(context, bundle, R.string.dongle433_found); }
			
			// With no matching branch, msg is still null, so this call throws and the method
			// returns empty.
			str = msg.getMessage();
			
		} catch (Exception e) {}
		
		return str;
	}
}
