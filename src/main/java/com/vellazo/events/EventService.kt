/*
 * The app's event service; the contests screens hand it on and call nothing on it.
 */
package com.vellazo.events

class EventService
