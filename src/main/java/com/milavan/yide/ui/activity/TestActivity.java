/*
 * A bare AppCompat activity with no layout or behaviour of its own.
 */
package com.milavan.yide.ui.activity;

import android.support.v7.app.AppCompatActivity;

public class TestActivity extends AppCompatActivity {

    
}
