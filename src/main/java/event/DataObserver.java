/*
 * An Observer that logs, at debug level, its runtime class name and each update argument.
 */
package event;

import android.util.Log;

import java.util.Observable;
import java.util.Observer;

public class DataObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
        Log.d("DataObserver", getClass().getName() + " <- " + arg);
    }
}
