package com.dradetro.reusable.data;

/**
 * Posted when an adapter's list becomes empty.
 */
public class OnEmptyEvent {
}
