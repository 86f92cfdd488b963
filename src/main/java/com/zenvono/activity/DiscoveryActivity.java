/*
 * Declares DiscoveryActivity with no members and no superclass.
 */
package com.zenvono.activity;

public class DiscoveryActivity {}
