package com.meldetor.blog;

/**
 * A post as the bookmark action holds it.
 */
public class PostFormat {

    /**
     * id is 0 until setID is called.
     */
    private int id;

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }
}
