// Stand-in for the outside wheel-widget library, written for the calls of the meldaza wrappers.
package main.java.antistatic.spinnerwheel;

/** Told each time a wheel's current item changes. */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
