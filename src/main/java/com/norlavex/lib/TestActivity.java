/*
 * Hosts the AGMHelper component in an activity. It initialises the helper with itself as the
 * interaction listener, forwards lifecycle, result, permission and key callbacks to it, and
 * receives the helper's SDK callbacks. Once the helper reports its init process, the activity
 * sends a fixed command string back through onCommand. Most SDK callbacks have empty bodies here,
 * so login, payment, share and data-report requests reach this class and go no further.
 */
package com.norlavex.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.components.AGMHelper;
import com.norlavex.manager.components.AGMNativeHandler;
import com.norlavex.manager.interfaces.AGMInitProcessListener;
import com.norlavex.manager.interfaces.AGMInteractionListener;

public class TestActivity extends Activity implements AGMInteractionListener, View.OnClickListener{
    private TextView tv;

    private boolean isPressShift = false;
    /**
     * Handler obtained from TestLibManager in onCreate and passed into AGMHelper.init.
     */
    private AGMNativeHandler agmNativeHandler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is fetched first because init takes it as an argument, together with this
        // activity as the listener.
        agmNativeHandler = TestLibManager.getAGMNativeHandler();
        AGMHelper.getInstance().init(this, agmNativeHandler, new AGMInitProcessListener() {
            @Override
            public void onInitProcess(int eCode, String eMsg) {
                // Runs whatever eCode and eMsg report, so sdkInit is called after both successful
                // and failed init processes.
                sdkInit(savedInstanceState);
            }
        });
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Each lifecycle callback calls the superclass first and then relays the event to the
        // AGMHelper singleton.
        super.onResume();
        AGMHelper.getInstance().onResume();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        AGMHelper.getInstance().onPause();

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        AGMHelper.getInstance().onStop();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AGMHelper.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AGMHelper.getInstance().onNewIntent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes this activity along with the request code, result code and intent unchanged.
        AGMHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AGMHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Leaves dispatch to the default path, so unconsumed key events reach onKeyDown and
        // onKeyUp below.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void exit() {
        // Ends this activity when the helper calls exit; no state is saved here.
        TestActivity.this.finish();
    }

    @Override
    public void callbackInitOK() {

    }

    @Override
    public void sdkInit(Bundle savedInstanceState) {
        // Sends a fixed command string through the same onCommand entry that DemoRenderer uses for
        // messages polled from native code.
        AGMHelper.getInstance().onCommand("300@@0@12");
    }

    @Override
    public void sdkLogin(AGMCommander.LoginCmd data) {

    }

    @Override
    public void sdkLogout(AGMCommander.LogoutCmd data) {

    }

    @Override
    public void sdkUserCenter(AGMCommander.UserCenterCmd data) {

    }

    @Override
    public void sdkChangeAccount(AGMCommander.SwitchAccountCmd data) {

    }

    @Override
    public void sdkSetToolBox(AGMCommander.SetFloatViewCmd data) {

    }

    @Override
    public void sdkPayment(AGMCommander.PurchaseCmd data) {

    }

    @Override
    public void sdkCustomerService(AGMCommander.CustomerServiceCmd data) {

    }

    @Override
    public void sdkEnterGameData(AGMCommander.UserInfoSubmitCmd data) {

    }

    @Override
    public void sdkCreateRoleData(AGMCommander.UserInfoSubmitCmd data) {

    }

    @Override
    public void sdkLogoutData(AGMCommander.UserInfoSubmitCmd data) {

    }

    @Override
    public void sdkExitGameData(AGMCommander.UserInfoSubmitCmd data) {

    }

    @Override
    public void sdkRoleLevelUpData(AGMCommander.UserInfoSubmitCmd data) {

    }

    @Override
    public void sdkPlayerSelectServerData(AGMCommander.UserInfoSubmitCmd data) {

    }

    @Override
    public void sdkVipLevelUpData(AGMCommander.UserInfoSubmitCmd data) {

    }

    @Override
    public void sdkBeginnerMissionStatus(AGMCommander.BeginnerMissionStatusCmd data) {

    }

    @Override
    public void sdkStartApp(String[] params) {

    }

    @Override
    public void sdkAuthSuccess(String[] params) {

    }

    @Override
    public void sdkAuthFailed(String[] params) {

    }

    @Override
    public void sdkExitApp(String[] params) {

    }

    @Override
    public void sdkBackLogin(String[] params) {

    }

    @Override
    public void sdkShare(AGMCommander.SDKShareCmd data) {

    }

    @Override
    public void sdkWeChatShare(AGMCommander.ShareCmd data) {

    }

    @Override
    public void sdkWeiBoShare(AGMCommander.ShareCmd data) {

    }

    @Override
    public void sdkQQShare(AGMCommander.ShareCmd data) {

    }

    @Override
    public void sdkFacebookShare(AGMCommander.ShareCmd data) {

    }

    @Override
    public void sdkLINEShare(AGMCommander.ShareCmd data) {

    }

    @Override
    public void sdkNaverCafeShare(AGMCommander.ShareCmd data) {

    }

    @Override
    public void netConnChange(String[] params) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the helper's result as the consumed flag; super.onKeyDown is not called, and
        // onKeyUp below follows the same rule.
        return AGMHelper.getInstance().onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return AGMHelper.getInstance().onKeyUp(keyCode, event);
    }

    private void showKeyboard() {
        // Forces the soft keyboard open against the window's decor view rather than a focused text
        // field.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the decor view's window token, with no flags.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

}
