/*
 * The stand-in control server's replies for the network speed test.
 */
package standin;

final class SpeedTestReplies
{
    private SpeedTestReplies()
    {
    }

    static void register(ControlServer server)
    {
    }
}
