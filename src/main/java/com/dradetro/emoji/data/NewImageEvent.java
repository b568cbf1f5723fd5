/*
 * Declares an empty class with no fields or methods, so an instance carries no data.
 */
package com.dradetro.emoji.data;

public class NewImageEvent {
}
