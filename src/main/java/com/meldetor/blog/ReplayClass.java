/*
 * Holds the comment form's four text fields as plain mutable strings; each setter stores its value
 * as given, without checks, and each field reads null until it is set.
 */
package com.meldetor.blog;

/**
 * What the comment form holds.
 */
public class ReplayClass {

    private String name, email, website, comment;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
