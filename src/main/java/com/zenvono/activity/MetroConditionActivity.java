/*
 * Declares an empty class with no fields or methods.
 */
package com.zenvono.activity;

public class MetroConditionActivity {
}
