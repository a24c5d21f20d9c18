/*
 * Records whether Firebase messaging is ready and holds the instance-id token, behind one shared
 * instance. checkState first requires two positive notification meta-data values; only then does
 * it request the instance id asynchronously. The completion callback stores the token and flips
 * the ready flag, so isReady and getToken report false and null until that callback has succeeded.
 * FirebaseMesgService also pushes rotated tokens in through setToken, so the token can change
 * after checkState completes.
 */
package com.norlavex.socialization.google.firebase;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.AppUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Firebase的帮助类
 */
public class FirebaseHelper {

	private static FirebaseHelper instance = null; // 单例对象
	
	/**
	 * These codes appear only in debug output; checkState returns nothing to its caller.
	 */
	private static final int RESULT_INIT_FIREBASE_SUCCESS			= 0;	// 初始化成功
	private static final int RESULT_INIT_FIREBASE_WITHOUT_SETTING	= 1;	// 未完成配置
	private static final int RESULT_INIT_FIREBASE_ERROR				= 2;	// 初始化失败
	
	/**
	 * Stays false until the async instance-id request succeeds, and is reset to false on missing
	 * configuration or on failure.
	 */
	private boolean checkState = false; 	// 验证状态
	private String token; 					// 服务器返回的token
	
	/**
	 * 私有构造函数
	 */
    private FirebaseHelper() {}
    
    /**
     * 获取单例对象的静态函数
     */
	public static synchronized FirebaseHelper getInstance() {
		// Creation runs under the class lock, so concurrent first calls still share one instance.
		if (instance == null) instance = new FirebaseHelper();
		return instance;
	}
	
	/**
	 * 检测状态,获取接口验证的token
	 */
	public void checkState(Activity activity) {
		// A missing key yields the default 0, which the check below treats as unconfigured.
		int default_notification_icon = AppUtil.getAppMeta(activity).getInt("com.google.firebase.messaging.default_notification_icon", 0);
		int default_notification_color = AppUtil.getAppMeta(activity).getInt("com.google.firebase.messaging.default_notification_color", 0);

		// Both values must be positive; if either is absent or zero, no instance-id request is
		// made.
		if (default_notification_icon <= 0 || default_notification_color <= 0) {
			checkState = false;
			AGSTester.printDebug("FirebaseHelper -> checkState():resultCode = " + RESULT_INIT_FIREBASE_WITHOUT_SETTING);
			return;
		}
		
		// The result arrives later on a callback, so checkState returns before the token or state
		// is set.
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(@NonNull Task<InstanceIdResult> task) {
				if (!task.isSuccessful()) {
					checkState = false;
					AGSTester.printDebug("FirebaseHelper -> checkState():resultCode = " + RESULT_INIT_FIREBASE_ERROR);
					return;
				}
				// Overwrites any token set earlier through setToken.
				token = task.getResult().getToken();
				checkState = true;
				AGSTester.printDebug("FirebaseHelper -> checkState():resultCode = " + RESULT_INIT_FIREBASE_SUCCESS);
			}
		});
	}

	/**
	 * 获取服务器返回的token
	 * 
	 * @return 服务器返回的token
	 */
	public String getToken() {
		return token;
	}
	
	/**
	 * 获取验证状态
	 * 
	 * @return 验证状态
	 */
	public boolean isReady() {
		return checkState;
	}
	
	/**
	 * 设置服务器返回的token
	 * 
	 * @param token 服务器返回的token
	 */
	public void setToken(String token) {
		this.token = token;
	}
	
}
