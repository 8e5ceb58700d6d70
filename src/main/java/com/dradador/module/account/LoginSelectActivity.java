/*
 * Lists the organisation names in the static AccountModule.ACCOUNTS and, after the user confirms
 * one, logs in to that organisation. The chosen OrgID goes into the static ORG_ID. If
 * THIRD_PLAT_URL is empty, the login uses the static ID and PASSWORD; otherwise it is a
 * third-party login. A listener registered in onCreate opens the main screen on success, or shows
 * a toast and hides the spinner on failure. Back and home both reopen the login screen.
 */
package com.dradador.module.account;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.dradador.android.app.AlertDialog;
import com.dradador.android.internal.ProgressDialog;
import com.dradador.common.util.StringUtils;
import com.dradador.eschool.R;
import com.dradador.module.App;
import com.dradador.module.MainActivity;
import com.dradador.module.account.domain.Account;
import com.dradador.module.main.BaseActivity;

@SuppressLint("HandlerLeak")
public class LoginSelectActivity extends BaseActivity {

    private ListView listView;

    private AccountModule accountModule = App.getAccountModule();
    private ProgressDialog dialogLoading;

    /**
     * onLogin leaves the spinner up; finish() leads to onDestroy, which dismisses it.
     */
    private AccountModule.AccountAdapter accountAdapter = new AccountModule.AccountAdapter() {
        @Override
        public void onLogin() {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onLogfail(String msg) {
            // An empty or missing message falls back to the generic login_failed string.
            if (StringUtils.isEmpty(msg)) {
                Toast.makeText(getApplicationContext(), R.string.login_failed,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
                        .show();
            }
            dialogLoading.hide();
        }

        // Errors only hide the spinner, with no toast.
        @Override
        public void onLogerror() {
            dialogLoading.hide();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeListener in onDestroy.
        accountModule.addListener(accountAdapter);

        setContentView(R.layout.login_select_layout);
        setTitle("登录到");

        listView = (ListView) findViewById(R.id.listview);

        // ACCOUNTS is read here to build the labels and read again by position on click, so it
        // must keep the same order and size while this screen is open. An empty list gives an
        // empty ListView.
        final int len = AccountModule.ACCOUNTS.size();
        CharSequence[] items = new CharSequence[len];
        for (int i = 0; i < len; i++) {
            items[i] = AccountModule.ACCOUNTS.get(i).OrgName;
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                this, android.R.layout.simple_list_item_1, items);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Declared final so the confirm listener below can capture it.
                final Account account = AccountModule.ACCOUNTS.get(position);

                new AlertDialog.Builder(LoginSelectActivity.this)
                        .setTitle("您确认要登陆？")
                        .setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Shown before the login call, so the failure callbacks
                                        // always have a visible spinner to hide.
                                        dialogLoading.show();

                                        // ORG_ID is set before either login path, since
                                        // loginThirdPlat takes no arguments.
                                        AccountModule.ORG_ID = account.OrgID;
                                        // A THIRD_PLAT_URL of null or "" picks the password login
                                        // with the static ID, PASSWORD and ORG_ID; any other value
                                        // picks loginThirdPlat.
                                        if (StringUtils.isEmpty(AccountModule.THIRD_PLAT_URL))
                                            accountModule.login(AccountModule.ID, AccountModule.PASSWORD, AccountModule.ORG_ID);
                                        else
                                            accountModule.loginThirdPlat();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Cancel only closes the dialog; nothing is changed.
                                        dialog.dismiss();
                                    }
                                }).create().show();
            }
        });

        // Built last; the item listener and callbacks only use it after onCreate has returned.
        dialogLoading = new ProgressDialog(this, 0);
        dialogLoading.setIndeterminate(true);
        dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialogLoading.setMessage("认证中");
        dialogLoading.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        accountModule.removeListener(accountAdapter);
        // Dismissed here so the dialog window is not left attached to a destroyed activity.
        dialogLoading.dismiss();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action-bar home button goes to the login screen instead of the default up
            // navigation.
            case android.R.id.home:
                backToLogin();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed on key up and replaced by backToLogin.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToLogin();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    private void backToLogin() {
        // Opens LoginActivity without a transition animation and finishes this screen.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

}
