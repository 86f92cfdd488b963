/*
 * Declares an empty class with no fields or methods.
 */
package com.zenvono.animation;

public class animation {
}
