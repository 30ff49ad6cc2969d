/*
 * Runs a network speed test and publishes progress to Observers as TestStatus events. startTest
 * sends START_TEST. The START_TEST_ACK reply lists relay addresses, and for each one a
 * TransferStats entry and an HbrConnection are created under the same ip:port key. Pings then
 * start one at a time and all connections open. Ping echoes drive the next ping until an average
 * is known. Relay callbacks and TEST_UPLOAD_REPORT packets update each relay's stats, and each
 * relay's report is generated at most once.
 */
package com.ralvovo.command;

import android.content.Context;
import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.model.Sample;
import com.ralvovo.model.TestStatus;
import com.ralvovo.model.TransferStats;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

public class SpeedTestManager extends Observable implements CommandHandler,HbrListener
{
	private static SpeedTestManager instance = null;
	private String TAG = getClass().getSimpleName();

    private final int MAX_PINGS = 3;

    private String agentUid;
    private String testId;
    private boolean testTypeFlag;
    private TransferStats pendingReport;
    /**
     * Mean of the three ping round trips in ms, after integer division; sent as PING by
     * sendTestReport.
     */
    private int averagePing;

	/**
	 * hbrInfos and hbrConnections are both keyed by host:port, the same address HbrConnection
	 * passes back, so callbacks find their stats by key; pingRecords maps ping sequence number to
	 * its Sample.
	 */
	private Map hbrInfos = new HashMap();
	private Map pingRecords = new HashMap();
	private Map hbrConnections = new HashMap();
	private boolean debugEnabled=true;

	public static SpeedTestManager getInstance()
	{
		if (instance == null) {
			instance = new SpeedTestManager();
		}
		return instance;
	}

	public void reset() {
		try {
			// Closes each relay connection before clearing all per-test maps.
			for (Iterator iterator = this.hbrConnections.keySet().iterator(); iterator.hasNext();)
			{
				String key = (String)iterator.next();
				((HbrConnection)this.hbrConnections.get(key)).close();
			}
			this.hbrInfos.clear();
			this.pingRecords.clear();
			this.hbrConnections.clear();
		} catch (Throwable e) {
		}
	}

	@Override
	public void handle(final Packet packet)
	{
		try {
			String token = packet.getToken();
			if ((token == null) || (token.length() == 0))
				return;
			// Tokens match without regard to case; any other token is ignored.
			if (token.equalsIgnoreCase("START_TEST_ACK"))
				onStartTestAck(packet);
			else if (token.equalsIgnoreCase("TEST_PING"))
				onTestPing(packet);
			else if (token.equalsIgnoreCase("TEST_UPLOAD_REPORT"))
				onUploadReport(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void postEvent(TestStatus status)
	{
		setChanged();
		notifyObservers(status);
	}

	public void startTest(String newUid, boolean isFp) {
		SpeedTestSender.getInstance().sendStartTest(newUid, isFp);
		log("sendStartTest ->" + newUid);
		postEvent(new TestStatus(1));
	}

	private void onStartTestAck(Packet packet) {
		try {
			// State from an earlier test is cleared before the new relays are read.
			this.hbrInfos.clear();
			this.pingRecords.clear();
			this.hbrConnections.clear();
			String uid = packet.getAttribute("AGENT_UID");
			String sType = packet.getAttribute("TYPE");
			String tId = packet.getAttribute("TEST_ID");
			String host = "";
			this.agentUid = uid;
			this.testId = tId;
			// TYPE "1" sets the flag that every later ping and report sends back as TYPE "1", and
			// as "2" otherwise.
			this.testTypeFlag = sType.equals("1");
			for (Iterator iterator = packet.getTokenHolder().getPairs().iterator(); iterator.hasNext();) {
				KeyValueItem q = (KeyValueItem)iterator.next();
				String key = q.getKey();
				String val = q.getValue();
				log("<- start_test_ack key/value=" + key + "/" + val);
				// HBR_IP must come before its HBR_PORT, because each port pairs with the latest IP
				// seen: IP=h, PORT=1, PORT=2 gives keys h:1 and h:2.
				if (key.equals("HBR_IP")) {
					host = val;
				} else if (key.equals("HBR_PORT")) {
					TransferStats tsi = new TransferStats();
					tsi.setName(uid);
					tsi.setLabel(sType);
					tsi.setTag(tId);
					tsi.setHost(host);
					int port = Integer.parseInt(val);
					tsi.setPort(port);
					String key2 = host + ":" + port;
					this.hbrInfos.put(key2, tsi);
					// Each connection stops after the data frame with sequence 2 and uses the test
					// id as its business id.
					HbrConnection tsc = new HbrConnection(host, port, tId, 3, this);
					this.hbrConnections.put(key2, tsc);
				}
			}
		} catch (Exception e) {
		}
		// These still run when parsing failed part way, using whatever relays were read.
		postEvent(new TestStatus(2));
		sendPing();
		connectAllHbrs();
	}

	private void onTestPing(Packet packet) {
		try {
			String uid = packet.getAttribute("AGENT_UID");
			String sType = packet.getAttribute("TYPE");
			String tId = packet.getAttribute("TEST_ID");
			String stamp = packet.getAttribute("TIMESTAMP");
			String sSeq = packet.getAttribute("SEQ");

			// Echoes for another agent or test id are ignored.
			if ((!uid.equals(this.agentUid)) || (!tId.equals(this.testId)))
				return;

			int seq = Integer.parseInt(sSeq);
			log("<- ping_ack seq=" + sSeq + " ts=" + stamp + " uid=" + uid);
			if (this.pingRecords.containsKey(seq)) {
				Sample ps = (Sample)this.pingRecords.get(seq);
				// The echoed TIMESTAMP is the send time that sendPing put in the request, so the
				// sample spans send to receipt on this device's clock.
				ps.setStartTime(Long.parseLong(stamp));
				ps.setEndTime(System.currentTimeMillis());
				TestStatus ts = new TestStatus(4, seq, null);
				ts.msgPing = (String.valueOf(ps.elapsed()) + " ms");
				postEvent(ts);
			}

			// the third ping has returned: report the average of all three
			if (seq == 2) {
				// Sums samples 0 to 2: for example, 40, 50 and 61 ms give 151, and integer
				// division gives an average of 50. A missing sample throws and ends handling
				// quietly.
				int ppSum = 0;
				for (int ix = 0; ix < 3; ix++) {
					ppSum = (int)(ppSum + ((Sample)this.pingRecords.get(ix)).elapsed());
				}
				this.averagePing = (ppSum / 3);
				TestStatus ts = new TestStatus(5, seq, null);
				ts.msgPing = (String.valueOf(this.averagePing) + " ms");
				postEvent(ts);
			}
			else {
				// Sequences 0 and 1 trigger the next ping, so only one ping is outstanding at a
				// time.
				sendPing();
			}
		} catch (Exception e) {
		}
	}

	private void onUploadReport(Packet packet) {
		try {
			String uid = packet.getAttribute("AGENT_UID");
			String sType = packet.getAttribute("TYPE");
			String tId = packet.getAttribute("TEST_ID");
			String key = packet.getAttribute("HBR_ADDR");
			String sSeqLast = packet.getAttribute("TOTAL");
			String sSeqNo = packet.getAttribute("SEQ");
			String sBandwidth = packet.getAttribute("BANDWIDTH");

			// TOTAL is the last sequence number; BANDWIDTH is truncated, so 812.7 becomes 812.
			int seq = Integer.parseInt(sSeqNo);
			int seqLast = Integer.parseInt(sSeqLast);
			int bandwidth = (int)Double.parseDouble(sBandwidth);
			log("<- agent_upload_report seq=" + sSeqNo + " bandwidth=" + sBandwidth + " hbr=" + key);

			// HBR_ADDR should match a host:port key from the start ack; an unknown key still posts
			// status 13, but with the raw bandwidth.
			TransferStats tsi = (TransferStats)this.hbrInfos.get(key);
			if (tsi != null) {
				tsi.addSample(bandwidth);
			}
			TestStatus et = new TestStatus(13, seq, key);
			et.msgUp = String.valueOf(bandwidth);
			if (tsi != null) {
				et.msgUp = tsi.getAverageText();
			}
			postEvent(et);
			// The last sequence sets stage 7 and may trigger the report.
			if (seq == seqLast) {
				if (tsi != null) {
					tsi.setStage(7);
				}
				et = new TestStatus(14, seq, key);
				et.msgUp = tsi.getAverageText();
				postEvent(et);
				maybeGenerateReport(tsi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void connectAllHbrs() {
		for (Iterator iterator = this.hbrConnections.keySet().iterator(); iterator.hasNext();) {
			String key = (String)iterator.next();
			HbrConnection tsc = (HbrConnection)this.hbrConnections.get(key);
			tsc.open();
		}
	}

	private void sendPing() {
		// The next sequence is the number of pings already recorded, so seq runs 0, 1, 2 and
		// nothing is sent once three exist. The sample is stored before sending so the echo finds
		// it.
		int seq = this.pingRecords.size();
		if (seq != 3) {
			long ts = System.currentTimeMillis();
			Sample sample = new Sample();
			sample.setCount(seq);
			this.pingRecords.put(seq, sample);
			log("-> send ping seq=" + seq);
			postEvent(new TestStatus(3, null));
			SpeedTestSender.getInstance().sendTestPing(this.agentUid, this.testId, String.valueOf(ts), String.valueOf(seq), this.testTypeFlag);
		}
	}

	private void maybeGenerateReport(TransferStats tsi) {
		// isFinished allows only one report per relay, even though both upload completion and
		// disconnection call this.
		if ((tsi.isHbrReady()) && (!tsi.isFinished())) {
			generateReport(tsi);
		}
	}

	private void generateReport(TransferStats ti) {
		// Setting finished here is what maybeGenerateReport checks to avoid a second report.
		ti.setFinished(true);
		this.pendingReport = ti;
		log("-> generating test report to server currentHbr=" + ti.getAddress());
		TestStatus st = new TestStatus(16, ti.getAddress());
		st.msgPing = String.valueOf(ti.getCount());
		st.msgDown = ti.getSpeedText();
		st.msgUp = ti.getAverageText();
		postEvent(st);
	}

	/**
	 * Uses the name field as uid and the test id from the start ack.
	 */
	public void sendTestReport(Context context, String key) {
		try {
			// key is the host:port used for hbrInfos; an unknown key sends nothing.
			TransferStats tsi = (TransferStats)this.hbrInfos.get(key);
			if (tsi != null) {
				log("-> test_report addr=" + tsi.getAddress());
				SpeedTestSender.getInstance().sendTestReport(tsi.getName(), this.testId, NetworkUtils.getCarrierName(context),
						"Android", String.valueOf(NetworkUtils.getNetworkType(context)), 
						String.valueOf(this.averagePing), tsi.getAddress(), String.valueOf(tsi.getAverageKbps()), 
						String.valueOf(tsi.getSpeedKbps()), this.testTypeFlag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void log(String msg) {
		if (this.debugEnabled)
			Log.d(this.TAG, msg);
	}

	@Override
	public void onHbrConnected(String key, String bId)
	{
		try {
			postEvent(new TestStatus(7, key));
		} catch (Exception e) {
		}
	}

	@Override
	public void onHbrDisconnected(String key, String bId)
	{
		try {
			TransferStats tsi = (TransferStats)this.hbrInfos.get(key);
			if (tsi != null) {
				// A disconnect sets stage 6 and posts the download speed measured so far.
				tsi.setStage(6);
				TestStatus st = new TestStatus(11, key);
				st.msgDown = tsi.getSpeedText();
				postEvent(st);
				maybeGenerateReport(tsi);
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onHbrRegistered(String key, String bId)
	{
		TransferStats tsi = (TransferStats)this.hbrInfos.get(key);
		if (tsi != null) {
			// Registration records the start time and onRtpReceived moves the end time, so the
			// span runs from registration to the latest data frame.
			tsi.setStartTime(System.currentTimeMillis());
			postEvent(new TestStatus(9, key));
		}
	}

	@Override
	public void onRtpReceived(String key, int seq, int dataLength)
	{
		try {
			TransferStats tsi = (TransferStats)this.hbrInfos.get(key);
			if (tsi != null) {
				long ts = System.currentTimeMillis();
				// Each data frame adds its payload bytes and moves the end time to now.
				tsi.setStage(5);
				tsi.addBytes(dataLength);
				tsi.setEndTime(ts);
				log("<- rtp received currentADdr=" + key + " seq=" + seq + " ts=" + ts);
				TestStatus st = new TestStatus(10, key);
				st.msgDown = tsi.getSpeedText();
				postEvent(st);
			}
		} catch (Exception e) {
		}
	}
}
