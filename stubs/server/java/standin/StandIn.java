/*
 * Starts the stand-in control and web servers and the media relay once per JVM, on the ports
 * releng.properties names, for the tests and the start command, and gives each AudioRecord the
 * stand-in microphone (at every start: Robolectric resets the source after each test).
 */
package standin;

import org.robolectric.shadows.ShadowAudioRecord;

public final class StandIn
{
    public static ControlServer control;
    public static WebServer web;
    public static MediaRelay relay;

    private StandIn()
    {
    }

    public static synchronized void start() throws Exception
    {
        if (control == null)
        {
            relay = new MediaRelay(17444);
            control = new ControlServer(17443, "target/standin.p12", "standin");
            web = new WebServer(17080);
        }
        ShadowAudioRecord.setSourceProvider(StandInMicrophone::new);
    }
}
