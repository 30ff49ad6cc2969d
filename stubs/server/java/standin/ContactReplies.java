/*
 * The stand-in control server's replies for the emergency contacts.
 */
package standin;

final class ContactReplies
{
    private ContactReplies()
    {
    }

    static void register(ControlServer server)
    {
    }
}
