/*
 * Holds a conference's id, subject and participant list; equality rests on the id alone.
 */
package com.ralvovo.model;

import java.util.ArrayList;

public class MediaConference {

    private String confId;
    private String subject;
    private ArrayList participants;

    public MediaConference(String confId) {
        this.confId = confId;
        // The id-only constructor starts with an empty list so that addParticipant works at once.
        this.participants = new ArrayList();
    }

    public MediaConference(String subject, ArrayList participants) {
        this.subject = subject;
        // Stores the caller's list as given and leaves confId null; a null list makes
        // addParticipant throw NullPointerException.
        this.participants = participants;
    }

    public String getConfId() {
        return confId;
    }

    public String getSubject() {
        return subject;
    }

    public ArrayList getParticipants() {
        return participants;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void addParticipant(ConferenceParticipant cp) {
        participants.add(cp);
    }

    public boolean objectsEqual(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj instanceof MediaConference) {
            final MediaConference other = (MediaConference) obj;
            // Conferences built with the subject constructor all have null ids, so they compare
            // equal to each other until an id is set.
            equal = objectsEqual(this.confId, other.getConfId());
        }

        return equal;
    }

    @Override
    public String toString() {
        return "MediaConference [mConfId = " + confId + ", mSubject = " + subject + ", mParticipants = " + participants
                + "]";
    }
}
