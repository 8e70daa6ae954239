/*
 * Event with no fields, whose only meaning is its type.
 */
package com.gj.rong.event;

public class EmptyEvent {
}
