/*
 * Name and fileurl of one person, read-only and Serializable, so it can be passed in an Intent
 * extra.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;

/**
 * 评论者、投资者
 */
public class SimpleUserData implements Serializable {
    private String name;
    private String fileurl;

    public String getName() {
        return name;
    }

    public String getFileurl() {
        return fileurl;
    }
}
