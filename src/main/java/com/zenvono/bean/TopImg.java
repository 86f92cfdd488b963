package com.zenvono.bean;

import java.io.Serializable;

/**
 * Top image of the home screen. The home screen only keeps an empty list of them.
 */
public class TopImg implements Serializable {

    /**
     * Fixed version so stored instances stay readable; the class has no fields yet.
     */
    private static final long serialVersionUID = 1L;

}
