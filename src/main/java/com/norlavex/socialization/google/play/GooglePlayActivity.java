/*
 * Runs one Google Play in-app purchase for a caller that starts it with sku, orderId, appId and
 * requestCode extras. onCreate sets up the shared IabHelper from GooglePlayHelper if needed, then
 * launches the purchase flow on a background thread. The purchase result returns through
 * onActivityResult to the helper. The helper then calls mPurchaseFinishedListener, which saves a
 * "GooglePlay" row, checks the result, payload and sku, and starts consumption.
 * mConsumeFinishedListener rewrites the row and returns the purchase fields to the caller. Every
 * other path ends with BILLING_RESULT_ERROR and finish.
 */
package com.norlavex.socialization.google.play;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.norlavex.ags.R;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.LogUtil;

/**
 * Google应用内计费辅助Activity
 */
public class GooglePlayActivity extends AppCompatActivity {

	/**
	 * These are the result codes passed to setResult; callers must compare against these values,
	 * not the framework's RESULT_OK.
	 */
	private static final int BILLING_RESULT_ERROR = 1; 	// 交易错误代码
	private static final int	BILLING_RESULT_OK = 0; 	// 交易成功代码

	private String mEGLSPayCenterAppId = null; 	// AG聚合中心SDK的应用id
	private AppCompatActivity me = null; 		// 当前Activity

	/**
	 * -1 is the default when the intent has no requestCode, and onCreate then aborts immediately.
	 */
	private int currentRequestCode = -1; 		// 请求标识码
	private String currentSku = null; 			// 商品信息
	private String currentOrderId = null; 		// 订单号
	private String purchaseTime = ""; 			// 购买时间
	/**
	 * Becomes true only after a matching, verified purchase reaches consumeAsync; onKeyDown reacts
	 * to back presses only while it is true.
	 */
	private boolean isPurchasing = false; 		// 是否购买中
	/**
	 * While a purchase is being consumed and this is still false, back presses are swallowed.
	 */
	private boolean isConsumeFinished = false; 	// 是否消费完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AGSTester.printDebug("GooglePlayActivity -> onCreate()");

		initData();

		// No request code means nothing can be launched, so the activity ends at once with an
		// error.
		if (currentRequestCode < 0) {
			setResult(BILLING_RESULT_ERROR);
			finish();
		}
		else {
			// 有iabHelper并且已经Setup
			if (GooglePlayHelper.getInstance().getIabHelper() != null && GooglePlayHelper.getInstance().getIabHelper().getSetupDone()) {
				// flagEndAsync runs before each launch; if launchPurchaseFlow still throws
				// IabAsyncInProgressException, the catch shows BA001 and finishes with an error.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							GooglePlayHelper.getInstance().getIabHelper().flagEndAsync();
							GooglePlayHelper.getInstance().getIabHelper().launchPurchaseFlow(me, currentSku, currentRequestCode, mPurchaseFinishedListener, currentOrderId);
						}
						catch(IabHelper.IabAsyncInProgressException e) {
							e.printStackTrace();
							LogUtil.toast(me, "BA001");
							setResult(BILLING_RESULT_ERROR);
							finish();
						}
					}
				}).start();
			}
			else if (GooglePlayHelper.getInstance().getIabHelper() != null && !GooglePlayHelper.getInstance().getIabHelper().getSetupDone()) {
				// Setup must succeed before launching; the launch is then the same background
				// sequence as in the branch above.
				GooglePlayHelper.getInstance().getIabHelper().startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) { // 出错
							setResult(BILLING_RESULT_ERROR);
							isConsumeFinished = true;
							LogUtil.toast(me, "BA002");
							setResult(BILLING_RESULT_ERROR);
							finish();
						}
						else {
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										GooglePlayHelper.getInstance().getIabHelper().flagEndAsync();
										GooglePlayHelper.getInstance().getIabHelper().launchPurchaseFlow(me, currentSku, currentRequestCode, mPurchaseFinishedListener, currentOrderId);
									}
									catch(IabHelper.IabAsyncInProgressException e) {
										e.printStackTrace();
										LogUtil.toast(me, "BA001");
										setResult(BILLING_RESULT_ERROR);
										finish();
									}
								}
							}).start();
						}
					}
				});
			}
			else {
				// With no helper at all there is no way to bill, so the activity ends with an
				// error.
				setResult(BILLING_RESULT_ERROR);
				finish();
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// me is the Activity reference the anonymous listeners use for launching, toasts and
		// database access.
		me = this;

		Intent intent = this.getIntent();
		currentSku = intent.getStringExtra("sku");
		currentOrderId = intent.getStringExtra("orderId");
		mEGLSPayCenterAppId = intent.getStringExtra("appId");
		// A missing extra leaves -1, the value onCreate rejects.
		currentRequestCode = intent.getIntExtra("requestCode", -1);
	}

	/**
	 * 验证获取到的developerPayload是否与当前订单号一致
	 *
	 * @param p 已购买商品
	 *
	 * @return true:通过验证, false:未通过验证
	 */
	private boolean verifyDeveloperPayload(Purchase p) {
		String responsePayload = p.getDeveloperPayload();

		AGSTester.printDebug("GooglePlayActivity -> verifyDeveloperPayload():responsePayload = " + responsePayload);
		AGSTester.printDebug("GooglePlayActivity -> verifyDeveloperPayload():currentOrderId = " + currentOrderId);

		// A null payload fails, and a null currentOrderId fails too, because equals(null) is
		// false; payload "A1" with order id "A1" passes.
		return responsePayload != null && responsePayload.equals(currentOrderId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		AGSTester.printDebug("GooglePlayActivity -> onActivityResult()");

		// The helper handles its own request code; any other result goes to the default handling.
		if (!GooglePlayHelper.getInstance().getIabHelper().handleActivityResult(requestCode, resultCode, intent)) {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * 支付完成监听
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (purchase == null) {
					setResult(BILLING_RESULT_ERROR);
					finish();
				}
				else {
					// Milliseconds since the epoch, stored as a decimal string.
					purchaseTime = System.currentTimeMillis() + "";
					AGSTester.printDebug("GooglePlayActivity -> onIabPurchaseFinished():time = " + purchaseTime);

					String signature = purchase.getSignature();
					String data = purchase.getOriginalJson();
					String orderId = purchase.getOrderId();
					String extra_1 = purchase.getDeveloperPayload();

					// The row is written before result is checked, so every failure branch below
					// deletes it again by orderId.
					IabDBManager iabDBManager = new IabDBManager(me);
					ContentValues cv = new ContentValues();
					cv.put("appId", mEGLSPayCenterAppId);
					cv.put("orderId", orderId);
					cv.put("signature", signature);
					cv.put("data", data);
					cv.put("purchaseTime", purchaseTime);
					cv.put("extra_1", extra_1);
					iabDBManager.tableReplace("GooglePlay", null, cv);
					iabDBManager.closeDB();

					// A failed result with a non-null purchase still ends here; the row saved
					// above is deleted.
					if (result.isFailure()) {
						setResult(BILLING_RESULT_ERROR);
						isConsumeFinished = true;

						new IabDBManager(me).tableDelete("GooglePlay", "orderId=?", new String[] {orderId});

						finish();
					}
					else if (!verifyDeveloperPayload(purchase)) {
						setResult(BILLING_RESULT_ERROR);
						isConsumeFinished = true;
						LogUtil.toast(me, "BA004");
						iabDBManager.tableDelete("GooglePlay", "orderId=?", new String[] {orderId});
						finish();
					}
					else {
						// The returned sku must equal the requested one; otherwise the saved row
						// is deleted and the purchase is not consumed.
						if (purchase != null && purchase.getSku().equals(currentSku)) {
							isPurchasing = true;

							try {
								// Consumption runs asynchronously and reports back through
								// mConsumeFinishedListener.
								GooglePlayHelper.getInstance().getIabHelper().consumeAsync(purchase, mConsumeFinishedListener);
							}
							catch(IabHelper.IabAsyncInProgressException e) {
								e.printStackTrace();
								LogUtil.toast(me, "BA005");
							}
						}
						else {
							iabDBManager.tableDelete("GooglePlay", "orderId=?", new String[] {orderId});
							setResult(BILLING_RESULT_ERROR);
							finish();
						}
					}
				}
			}
	};

	/**
	 * 消费完成监听
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Overwrites the purchase-time value, so the row and the result bundle below carry the
			// consume time instead.
			purchaseTime = System.currentTimeMillis() + "";
			AGSTester.printDebug("GooglePlayActivity -> onConsumeFinished():time = " + purchaseTime);

			if (purchase == null) {
					setResult(BILLING_RESULT_ERROR);
					isConsumeFinished = true;
					LogUtil.toast(me, "BA006");
					finish();
				}
				else {
					if (purchase.getPurchaseState() != 0) { // 0:已购买
						setResult(BILLING_RESULT_ERROR);
						isConsumeFinished = true;
						LogUtil.toast(me, "BA007");
						finish();
					}
					else if (result.isSuccess()) {
						try {
							String signature = purchase.getSignature();
							String data = purchase.getOriginalJson();
							String orderId = purchase.getOrderId();
							String extra_1 = purchase.getDeveloperPayload();

							// Rewrites the row for this order with the consume-time value before
							// reporting success.
							IabDBManager iabDBManager = new IabDBManager(me);
							ContentValues cv = new ContentValues();
							cv.put("appId", mEGLSPayCenterAppId);
							cv.put("orderId", orderId);
							cv.put("signature", signature);
							cv.put("data", data);
							cv.put("purchaseTime", purchaseTime);
							cv.put("extra_1", extra_1);
							iabDBManager.tableReplace("GooglePlay", null, cv);
							iabDBManager.closeDB();

							// These bundle keys are what the caller reads from the returned intent
							// on BILLING_RESULT_OK.
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("status", "success");
							bundle.putString("orderId", orderId);
							bundle.putString("signature", signature);
							bundle.putString("data", data);
							bundle.putString("purchaseTime", purchaseTime);
							bundle.putString("extra_1", extra_1);
							intent.putExtras(bundle);
							setResult(BILLING_RESULT_OK, intent);
							isConsumeFinished = true;
							finish();
						}
						catch(Exception e) {
							e.printStackTrace();
							setResult(BILLING_RESULT_ERROR);
							isConsumeFinished = true;
							LogUtil.toast(me, "BA008");
							finish();
						}
					}
					else {
						setResult(BILLING_RESULT_ERROR);
						isConsumeFinished = true;
						LogUtil.toast(me, "BA009");
						finish();
					}
				}
			}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first, non-repeated back press after consumption has started is intercepted; all
		// other keys take the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isPurchasing) {
			AGSTester.printDebug("GooglePlayActivity -> onKeyDown():isConsumeFinished = " + isConsumeFinished);

			// While consumption is pending, back is consumed (returns true) and only a toast is
			// shown, so the result is not lost by leaving early.
			if (!isConsumeFinished) {
				LogUtil.toast(GooglePlayActivity.this, getString(R.string.egls_agg_submitting_data));
			}
			else {
				finish();
			}
		}
		else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

}
