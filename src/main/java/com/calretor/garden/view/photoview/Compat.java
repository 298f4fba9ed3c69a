/*
 * Posts a runnable after one 60 fps frame interval, where integer division makes 1000 / 60 equal
 * 16 ms.
 */
package com.calretor.garden.view.photoview;

import android.view.View;

public class Compat {

  private static final int SIXTY_FPS_INTERVAL = 1000 / 60;
  public static void postOnAnimation(View view, Runnable runnable) {
    view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
  }

}
