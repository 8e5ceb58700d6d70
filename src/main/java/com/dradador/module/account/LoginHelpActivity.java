/*
 * Shows the fixed help layout under a fixed title, with no state and no input handling.
 */
package com.dradador.module.account;

import android.os.Bundle;

import com.dradador.eschool.R;
import com.dradador.module.main.BaseActivity;

public class LoginHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_help_layout);
        setTitle("如何使用？");
    }

}
