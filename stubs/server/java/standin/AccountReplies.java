/*
 * The stand-in control server's replies for the profile and the authorized users.
 */
package standin;

final class AccountReplies
{
    private AccountReplies()
    {
    }

    static void register(ControlServer server)
    {
    }
}
