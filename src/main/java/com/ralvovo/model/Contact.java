/*
 * Holds a contact's id, names, email and phone plus an active flag, and builds a shortened display
 * name from the two name parts.
 */
package com.ralvovo.model;

import java.io.Serializable;

public class Contact implements Serializable {
    private String id;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;

    private boolean active;

    /**
     * The full constructor marks the contact active; the no-argument one leaves active false.
     */
    public Contact(String id, String firstName, String lastName, String email, String phone) {
        super();
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.active = true;
    }

    public Contact() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDisplayName() {
        return formatName(false);
    }

    /**
     * The reverse order joins last and first names with no space, while the normal order puts a
     * space between them. A null name part appears as the text "null".
     */
    public String formatName(boolean reverse) {
        String name = "";
        if (reverse) {
            name = this.lastName + this.firstName;
        } else {
            name = this.firstName + " " + this.lastName;
        }

        // Names over 10 characters keep their first 10 and gain "...", e.g. "Alexander Smith"
        // becomes "Alexander ...".
        if (name.length() > 10) {
            name = name.substring(0, 10) + "...";
        }

        return name;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
