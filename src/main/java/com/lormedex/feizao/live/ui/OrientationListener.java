/*
 * Callback for requesting a screen orientation, with a sensor-mode flag.
 */
package com.lormedex.feizao.live.ui;

public interface OrientationListener {

    void setOrientation(int requestedOrientation, boolean sensorMode);

}
