/*
 * Keeps the latest messaging token in a static field that RiplMessagingService writes; binding is
 * refused.
 */
package com.fenlalio.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RiplIdService extends Service {

  public static String riplId = "";

  @Override
  public final IBinder onBind(Intent intent) {
      return null;
  }
}
