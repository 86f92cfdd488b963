/*
 * Small working replacement of the outside library copy com.ls.demo.demo2.popup.TextPopup (from
 * the map widget's demo project): the older map screen only declares a field of this type and
 * never creates or uses one.
 */
package com.ls.demo.demo2.popup;

public class TextPopup {
}
