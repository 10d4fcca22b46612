package za.co.zalvazo.alarm.alert;

import android.content.Context;
import android.os.PowerManager;

/**
 * One wake lock, taken when an alarm goes off and let go when its screen leaves.
 */
public class StaticWakeLock {

    private static PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public static void lockOn(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "alarm:ring");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
    }

    public static void lockOff(Context context) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
