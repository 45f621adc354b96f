/*
 * Serializable, read-only set of seven feed-post strings. With no setters or constructor, fields
 * are set only by deserialization or reflection, and any field not supplied stays null.
 */
package com.brareno.core.model;

import java.io.Serializable;

/**
 * What to post on an SNS feed: message, name, caption, description, link, picture and actions.
 */
public class SnsBundle implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * actions is kept as one raw string, not as a parsed list.
     */
    private String actions;
    private String caption;
    private String link;
    private String message;
    private String name;
    private String picture;
    private String description;

    public String getActions() {
        return actions;
    }

    public String getCaption() {
        return caption;
    }

    public String getLink() {
        return link;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getDescription() {
        return description;
    }
}
