/*
 * The callbacks a wizard step uses on its hosting screen: set the next button, store the serial
 * number, name and password, and move on to phone verify, login or activation.
 */
package com.ralvovo.dragon.activation;

interface WizardHost {


    void setNextButton(int stringId, int backgroundId);

    void setRebootPending(boolean rebootPending);

    void setSerialNumber(String sn);

    void setDeviceName(String name);

    void setDevicePassword(String password);

    void openPhoneVerify();

    void openLogin();

    boolean requestActivation();

    String getDeviceName();

    String getApSsid();

}
