/*
 * Declares a static check method whose body does nothing.
 */
package com.dradetro.emoji.helper;

public class UpdateChecker {

    public static void check(){
    }
}
