/*
 * The stand-in control server's replies for phone verification (sign-up, access code, password, forgot password).
 */
package standin;

final class VerifyReplies
{
    private VerifyReplies()
    {
    }

    static void register(ControlServer server)
    {
    }
}
