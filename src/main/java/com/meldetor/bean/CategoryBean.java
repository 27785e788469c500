package com.meldetor.bean;

/**
 * A category or tag of the blog: its id, name and slug.
 */
public class CategoryBean {

    /**
     * Plain holder with no checks: ID is 0 and name and slug are null until set.
     */
    private int ID;
    private String name, slug;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
