package com.talririo.smartcall.base;

/** Posted when persons were authorised on a device, so its authorised list reloads. */
public class AccessEvent {
}
