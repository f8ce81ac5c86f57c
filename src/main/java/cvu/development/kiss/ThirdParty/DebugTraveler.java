/*
 * Writes checkpoint lines to the Android log at error level under a caller-chosen tag, each one
 * naming a running number or a given label. Values gathered with addNextCheckPointData are printed
 * beneath the next checkpoint and then dropped, so each value appears only once. Only the
 * two-argument notify raises the number, by one, after logging.
 */
package cvu.development.kiss.ThirdParty;

import android.util.Log;

import java.util.HashMap;
import java.util.Set;

public class DebugTraveler {

    long mStartingCheckPoint;
    long mCurrentCheckPoint;
    long mIncrementingWith;

    String mContextName;
    HashMap<Object, Object> mNextCheckPointData;

    static String mClassName = DebugTraveler.class.getSimpleName();


    public DebugTraveler(String contextName, int startingCheckPoint, int incrementingWith) {
        // The int arguments are widened to long, and the current checkpoint begins at the starting
        // value.
        mCurrentCheckPoint = mStartingCheckPoint = startingCheckPoint;
        mIncrementingWith = incrementingWith;
        mContextName = contextName;
        mNextCheckPointData = new HashMap<>();
    }

    /**
     * Giving the same key again replaces its earlier value; since the store is a HashMap, the
     * printed order of keys is not fixed.
     */
    public void addNextCheckPointData(Object variableName, Object value) {
        mNextCheckPointData.put(variableName, value);
    }


    public void notifyCheckPointReached() {
        notifyInternal(mCurrentCheckPoint);
    }

    public void notifyCheckPointReached(String checkPointNameInsteadOfNumber) {
        notifyInternal(checkPointNameInsteadOfNumber);
    }

    /**
     * A null label falls back to the number, and the step comes after logging: with the counter at
     * 3 this logs 3 and leaves it at 4.
     */
    public void notifyCheckPointReached(String checkPointNameInsteadOfNumber, boolean incrementCheckPointAfter) {
        if (checkPointNameInsteadOfNumber == null) {
            notifyCheckPointReached();
        } else {
            notifyCheckPointReached(checkPointNameInsteadOfNumber);
        }

        if (incrementCheckPointAfter) {
            mCurrentCheckPoint += 1;
        }
    }


    /**
     * With pending data, the message starts on a new line indented two tabs and each entry gets
     * three. Clearing afterwards stops the same values reaching the next checkpoint.
     */
    private void notifyInternal(Object msg) {
        boolean hasData = mNextCheckPointData.size() > 0;
        String tabulation = "\t\t";
        String logValue = "";
        if (hasData) {
            logValue += "\n" + tabulation;
        }

        logValue += "[" + mClassName + "]  " + "CheckPoint Reached: " + msg;

        if (hasData) {
            logValue += "\n" + tabulation + "Checkpoint Data:";
            Set<Object> keys = mNextCheckPointData.keySet();
            for (Object key : keys) {
                logValue += "\n" + "\t" + tabulation + key + " -> " + mNextCheckPointData.get(key);
            }
            mNextCheckPointData.clear();
        }

        Log.e(mContextName, logValue);
    }
}
