package com.torvodex.assitivetouchs.service;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that lets EasyTouchService lock the screen. Its policies, only force-lock,
 * are in res/xml/device_admin.xml; it needs no callbacks of its own.
 */
public class EasyTouchDeviceAdminReceiver extends DeviceAdminReceiver {
}
