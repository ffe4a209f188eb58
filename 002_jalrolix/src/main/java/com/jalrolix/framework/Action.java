/*
 * Declares the framework's own Action type, which adds no members to the XWork2 Action interface
 * it extends.
 */
package com.jalrolix.framework;

public interface Action extends com.opensymphony.xwork2.Action{}
