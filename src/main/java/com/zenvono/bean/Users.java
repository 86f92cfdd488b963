package com.zenvono.bean;

import java.io.Serializable;

/**
 * Signed-in user row of FinalDb; the app only clears the table on sign-out.
 */
public class Users implements Serializable {

    /**
     * Fixed version so stored rows stay readable; id is the only field.
     */
    private static final long serialVersionUID = 1L;

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
