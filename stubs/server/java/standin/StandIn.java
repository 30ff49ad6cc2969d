/*
 * Starts the stand-in control and web servers once per JVM, on the ports releng.properties names,
 * for the tests and the start command.
 */
package standin;

public final class StandIn
{
    public static ControlServer control;
    public static WebServer web;

    private StandIn()
    {
    }

    public static synchronized void start() throws Exception
    {
        if (control == null)
        {
            control = new ControlServer(17443, "target/standin.p12", "standin");
            web = new WebServer(17080);
        }
    }
}
