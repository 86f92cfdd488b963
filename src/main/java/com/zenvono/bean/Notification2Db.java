package com.zenvono.bean;

import java.io.Serializable;

/**
 * Stored form of a notification of the old message service. Nothing reads or writes its
 * contents any more; only the debug log names the type.
 */
public class Notification2Db implements Serializable {

    /**
     * Lets instances serialize with a stable id though the class declares no fields.
     */
    private static final long serialVersionUID = 1L;

}
