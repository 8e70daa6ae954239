/*
 * Launcher entry point that adds nothing to SplashActivity, so all startup behaviour is inherited.
 */
package com.lormedex.social;

import com.lormedex.feizao.activities.SplashActivity;

public class MainActivity extends SplashActivity {

}
