package com.renrania;

/**
 * Telephony details of the device; UpdateServices only declares a field of this type.
 */
public class TelephonyInfo {
}
