/*
 * Extends FragmentActivity without adding or overriding anything.
 */
package com.dradador.common.ui;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
