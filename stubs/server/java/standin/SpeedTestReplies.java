/*
 * The stand-in control server's replies for the network speed test: a started test gets a test id
 * and the stand-in relay (SpeedTestRelay) to measure against, pings come back with their own time
 * stamp and sequence, the relay's measured upload is reported to the phone and the phone's final
 * report is kept and acknowledged.
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SpeedTestReplies
{
    /** Each started test by its TEST_ID: the user's uid, the agent's uid and the TYPE asked for. */
    private static final Map<String, String[]> tests = new ConcurrentHashMap<String, String[]>();
    /** The last TEST_REPORT of each user, as the phone sent it. */
    public static final Map<String, Packet> reports = new ConcurrentHashMap<String, Packet>();
    private static final AtomicInteger nextTestId = new AtomicInteger(1);
    private static ControlServer server;
    private static SpeedTestRelay relay;

    private SpeedTestReplies()
    {
    }

    static void register(ControlServer server) throws IOException
    {
        SpeedTestReplies.server = server;
        relay = new SpeedTestRelay();
        server.on("START_TEST", (uid, request) -> {
            String testId = String.valueOf(nextTestId.getAndIncrement());
            tests.put(testId, new String[] { uid, request.getAttribute("AGENT_UID"), request.getAttribute("TYPE") });
            Packet reply = reply(uid, "START_TEST_ACK", testId);
            reply.setAttribute("HBR_IP", relay.host());
            reply.setAttribute("HBR_PORT", String.valueOf(relay.port()));
            return reply;
        });
        server.on("TEST_PING", (uid, request) -> {
            Packet reply = reply(uid, "TEST_PING", request.getAttribute("TEST_ID"));
            reply.setAttribute("TIMESTAMP", request.getAttribute("TIMESTAMP"));
            reply.setAttribute("SEQ", request.getAttribute("SEQ"));
            return reply;
        });
        server.on("TEST_REPORT", (uid, request) -> {
            reports.put(uid, request);
            Packet reply = reply(uid, "TEST_REPORT_ACK", request.getAttribute("TEST_ID"));
            reply.setAttribute("PING", request.getAttribute("PING"));
            reply.setAttribute("UPLOAD", request.getAttribute("UPLOAD"));
            reply.setAttribute("DOWNLOAD", request.getAttribute("DOWNLOAD"));
            return reply;
        });
    }

    /** The relay measured one frame of the agent's upload: tell the phone that runs the test. */
    static void uploaded(String testId, String hbrAddr, int seq, int lastSeq, int kbps) throws IOException
    {
        String[] test = tests.get(testId);
        Packet report = reply(test[0], "TEST_UPLOAD_REPORT", testId);
        report.setAttribute("HBR_ADDR", hbrAddr);
        report.setAttribute("SEQ", String.valueOf(seq));
        report.setAttribute("TOTAL", String.valueOf(lastSeq));
        report.setAttribute("BANDWIDTH", String.valueOf(kbps));
        server.push(test[0], report);
    }

    private static Packet reply(String uid, String group, String testId)
    {
        String[] test = tests.get(testId);
        Packet reply = ControlServer.packet(uid, MessageCategory.BASIC, CommandType.SPEED_TEST_ACK, group);
        reply.setAttribute("AGENT_UID", test[1]);
        reply.setAttribute("TYPE", test[2]);
        reply.setAttribute("TEST_ID", testId);
        return reply;
    }
}
