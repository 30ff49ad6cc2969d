/*
 * Holds one conference participant as raw string fields set through setters, and reads media type
 * and join state out of those strings. Equality depends on uid alone.
 */
package com.ralvovo.model;

public class ConferenceParticipant {
    private String type;
    private String uid;
    private String joined;

    public ConferenceParticipant() {

    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public boolean isJoined() {
        // Only the exact string "1" counts as joined; null or any other value is false.
        return joined != null ? joined.equals("1") : false;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setJoined(String joined) {
        this.joined = joined;
    }

    public boolean isAudio() {
        // Type "0" is audio and "1" is video; anything else, including null, is neither.
        return type != null ? type.equals("0") : false;
    }

    public boolean isVideo() {
        return type != null ? type.equals("1") : false;
    }

    public boolean objectsEqual(Object a, Object b) {
        // Null-tolerant: two nulls are equal, and a null never equals a non-null.
        return (a == b) || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj instanceof ConferenceParticipant) {
            final ConferenceParticipant other = (ConferenceParticipant) obj;
            equal = objectsEqual(uid, other.getUid());
        }

        return equal;
    }

    @Override
    public String toString() {
        return "ConferenceParticipant [mType = " + type + ", mUid = " + uid + ", mJoined = " + joined + "]";
    }
}
