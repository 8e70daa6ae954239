// Stand-in for the ChinaPay (UnionPay) payment screen, which is not served here. It is a billing
// service: nothing is paid, the screen closes at once and leaves no result.
package com.chinapay.mobilepayment.activity;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
