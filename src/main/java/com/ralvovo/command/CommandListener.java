package com.ralvovo.command;

/**
 * <p>
 * <code>CommandListener</code> is an interface that will receive the response
 * from device server for specific commands.
 * </p>
 * 
 */
public interface CommandListener {

    /**
     * Called when the device server approved user's command.
     */
    void onSuccess();

    /**
     * Called when the device server denied user's command.
     * 
     * @param errorCode
     *            error code of denied command.
     */
    void onError(int errorCode);

    /**
     * Called when the device server didn't respond user's command.
     * 
     * @param commandType
     *            The type of the no-response command.
     */
    void onTimeout(long commandType);

    /**
     * Called when user gets a status notification.
     * 
     * @param cmdType
     *            The command type.
     * @param value
     *            The status value of the command.
     */
    void onStatus(String cmdType, int value);

    /**
     * Called when user gets a notice notification.
     * 
     * @param cmdType
     *            The command type.
     * @param value
     *            The notice content of the command.
     */
    void onNotice(String cmdType, String value);

    /**
     * Called when user receives a message from device server.
     * 
     * @param cmdType
     *            The command type.
     * @param value
     *            The message content.
     */
    void onMessage(String cmdType, String value);

}
