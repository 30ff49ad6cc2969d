package com.ralvovo.util;

import android.util.Patterns;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.Type;

public class Validators {

    /**
     * Check phone number valid.
     *
     * @param value the value
     * @return true, if successful
     */
    public final static boolean isPhoneNumber(CharSequence value) {
        // A null value makes the matcher throw NullPointerException, which is reported as not a
        // phone number.
        try{
            return Patterns.PHONE.matcher(value).matches();
        }catch(NullPointerException e) {
            return false;
        }
    }

    // Checks that the domain part of the e-mail resolves, falling back to an MX lookup
    public final static boolean isEmailDomainResolvable(final String email) {
        boolean doLookup = true;
        try {

            // With no '@', indexOf gives -1, so the whole string is treated as the domain.
            final String postfix = email.substring(email.indexOf('@') + 1);

            System.out.println("-------------- doLookup email="+email+" postfix="+postfix);

            if( doLookup ){

                String addr = null ;
                try{
                    final InetAddress inetAddr = InetAddress.getByName(postfix);
                    addr = inetAddr.getHostAddress();
                    System.out.println("-------------- lookup InetAddress OK");
                } catch(final Exception e) {
                    e.printStackTrace();

                    // The MX lookup runs only when the address lookup threw, so a plain host
                    // resolve is enough to pass.
                    final Lookup lookup = new Lookup(postfix, Type.MX);
                    lookup.run();

                    if (lookup.getResult() != Lookup.SUCCESSFUL) {

                        System.out.println("------------- lookup FAILED :" + lookup.getErrorString());
                        doLookup = false;
                    }else{
                        System.out.println("---------- lookup OK");
                    }
                }
            }

        }catch(final Throwable e) {
            e.printStackTrace();
            doLookup = false;
        }

        return doLookup;
    }

    public final static boolean isEmailAddress(CharSequence value){
        try{
            return Patterns.EMAIL_ADDRESS.matcher(value).matches();
        }catch(Throwable ignored) {
            return false;
        }
    }

    /**
     * Only ASCII letters and digits are allowed, 8 to 20 of them. Null or any other character
     * gives false.
     */
    public static final boolean isAlphanumericPassword(CharSequence value) {
        boolean returned = false;
        try {
            Pattern pattern = Pattern.compile("[A-Za-z0-9]{8,20}");
            returned = pattern.matcher(value).matches();
        } catch (Exception e) {
        }
        return returned;

    }


    /**
     * This method will validate the fill sequence, with Four digit number only
     *
     * @param value
     * @return true, if successful
     */
    public static final boolean isFourDigitCode(CharSequence value) {
        boolean returned = false;

        try {
            // Exactly four ASCII digits, so "0123" passes and "123" fails.
            Pattern pattern = Pattern.compile("[0-9]{4}");
            returned = pattern.matcher(value).matches();
        } catch (Exception e) {
        }
        return returned;
    }


    /**
     * Checks if is numeric string.
     *
     * @param value that needs to be validated for given input
     * @return return true, if given input consist of numeric string.
     */
    public static final boolean isNumeric(CharSequence value) {
        boolean returned = false;
        try {
            Pattern pattern = Pattern.compile("^[0-9]+$");
            //TODO we can use here PATTERN class
            returned = pattern.matcher(value).matches();
        } catch (Exception e) {
        }
        return returned;
    }


    /**
     * Checks if is a valid name: 1 to 40 characters without special symbols.
     *
     * @param value that needs to be validated for given input
     * @return return true, if given input is a valid name.
     */
    public static final boolean isValidName(CharSequence value) {
        boolean returned = false;
        try {
            // The first character also excludes '-', while later ones allow it. Total length is 1
            // to 40 characters.
            Pattern pattern = Pattern
                    .compile("^[^~\\:!@#$%^&*\\\\()\\-+={}|<>,\\[\\]?/;\"\"][^~\\:!@#$%^&*\\\\()\\+={}|<>,\\[\\]?/;\"\"]{0,39}$");
            returned = pattern.matcher(value).matches();
        } catch (Exception e) {
        }
        return returned;
    }


    // Given a string, find if the number of this string have four digit
    // sequence
    public static String findFourDigitNumber(CharSequence stringToSearch) {
        // "\\d*" also matches empty runs between non-digits, so each digit run is visited in turn.
        // For "a12345b6789" it returns "6789", because the five-digit run is skipped.
        Pattern p = Pattern.compile("\\d*");
        Matcher m = p.matcher(stringToSearch);
        while (m.find()) {
            if (org.apache.commons.lang.StringUtils.isNotBlank(m.group()) && m.group().length() == 4) {
                return m.group();
            }
        }
        return null;
    }

    public static boolean isIpv4Address(String ipAddress){
            // Each octet is limited to 0-255, and leading zeros such as "01" are accepted.
            Pattern p = Pattern.compile("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
            Matcher m = p.matcher(ipAddress);

            return m.matches();
    }

}
