/*
 * The device's security checks; the contests screens hand it on and call nothing on it.
 */
package com.vellazo.devicesecurity

class DeviceSecurity
