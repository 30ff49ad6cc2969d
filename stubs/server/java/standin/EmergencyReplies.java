/*
 * The stand-in control server's replies for the panic request and the notices the server pushes.
 */
package standin;

final class EmergencyReplies
{
    private EmergencyReplies()
    {
    }

    static void register(ControlServer server)
    {
    }
}
