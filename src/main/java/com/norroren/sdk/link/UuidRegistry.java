/*
 * Binds this app to a companion phone service through broadcasts. The constructor loads a
 * serialized linkId-to-entry map from private storage when none is in memory yet. It then
 * registers one receiver for four actions, and either sends a registration request or reports
 * status -1 at once. The receiver stores successful registration replies for this package and
 * rewrites the file. For this instance's linkId, it passes ACK errors and data to the listener;
 * connection-state broadcasts go to the listener unfiltered. sendData checks the size, reads the
 * connection state from a content provider, checks registration, then broadcasts the payload with
 * the stored app id. The cache is static, so every instance in the process shares it.
 */
package com.norroren.sdk.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.norroren.sdk.link.state.AckError;
import com.norroren.sdk.link.state.ConnectionState;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Map;

public class UuidRegistry {
	
	private static final String TAG = "b";
	private static boolean debug = true;

	public static interface UuidListener {

		/** 注册结果回调
		 * @param status 注册状态，-1 表示已注册或注册成功 */
		void onRegisterStatus(int status);

		/** ACK错误回调
		 * @param status ACK错误码 */
		void onAckError(AckError status);

		/** 宿主手机蓝牙连接状态回调 
		 * @param bleState 宿主手机蓝牙连接状态*/
		void onBleConnState(boolean bleState);

		/** 手环端向手机端传送来的数据
		 * @param data 手环发来的数据*/
		void onDataReceived(byte[] data);

	}
	
	/**
	 * A serializable record kept in the cache map; appId is the value sendData later attaches to
	 * each payload.
	 */
	static final class CacheEntry implements Serializable{
		String linkId;
		String watchId;
		long appId;
		public CacheEntry(String linkId, String watchId, long appId) {
			this.linkId = linkId;
			this.watchId = watchId;
			this.appId = appId;
		}
	}

	/**
	 * Keyed by linkId, so a later successful registration with the same linkId replaces the
	 * earlier entry.
	 */
	private static Map<String, CacheEntry> cache;
	private String linkId;
	private String watchId;
	private UuidListener listener=null;;
	public Context context;
	
	//注册者
	public UuidRegistry(Context context, String linkId, String watchId, UuidListener listener) {
		this.context = context;
		this.linkId = linkId;
		this.watchId = watchId;
		this.listener = listener;
		
		//初始化cache
		if(cache == null){
			// Any read failure leaves cache null, and the finally block then starts an empty map.
			// A missing or unreadable file therefore just means nothing is registered yet.
			try {
				FileInputStream fis = context.openFileInput("name_maibu_cache");
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					cache = (Map<String, CacheEntry>) ois.readObject();
					ois.close();
				} finally {
					fis.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				if(cache == null){
					cache = new HashMap<String, CacheEntry>();
				}
			}
		}
		
		// The receiver is registered before the registration request goes out, so a receiver
		// already exists when the reply arrives.
		IntentFilter makSendsIntentFilter = new IntentFilter(
				"com.maibu.action.app.RECEIVE_ACK");
		makSendsIntentFilter.addAction("com.maibu.action.app.RECEIVE_DATA");
		makSendsIntentFilter.addAction("com.maibu.action.app.INTENT_APP_RECEIVE_UUID");
		makSendsIntentFilter.addAction("com.maibu.action.app.RECEIVE_BLE_CONN_STATE");
		context.getApplicationContext().registerReceiver(this.receiver, makSendsIntentFilter);
		
		// If the pair is already cached, no request is sent and the listener gets -1, the same
		// code a fresh success reports.
		if (!isRegistered()) {
			if(debug)Log.i(TAG, "registerAppUUid: begin registe uuid linkId=" + linkId + " watchId=" + watchId);
			Intent intent = new Intent("com.maibu.action.app.INTENT_APP_REGISTE_UUID");
			intent.putExtra("packetname_form", context.getPackageName());
			intent.putExtra("uuid_linkid", linkId);
			intent.putExtra("uuid_watchid", watchId);
			// Lets the broadcast also reach packages that are in the stopped state.
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			context.getApplicationContext().sendBroadcast(intent);
		} else {
			if(debug)Log.i(TAG, "registerAppUUid: linkId and watchId has Already registe");
			if(listener != null){
				listener.onRegisterStatus(-1);
			}
		}
	}
	
	/** linkId和watchId是否已注册过 */
	public final boolean isRegistered(){
		// The pair counts as registered only if the cached entry for linkId carries the same
		// watchId. With cache {"A" -> "W1"}, ("A","W1") gives true, while ("A","W2") and
		// ("B","W1") give false.
		if (!TextUtils.isEmpty(linkId) && !TextUtils.isEmpty(watchId)) {
			if (cache.containsKey(linkId)) {
				return watchId.equals(cache.get(linkId).watchId);
			}
		}
		return false;
	}
	
	/**
	 * 接收注册结果、蓝牙连接状态、ACK和数据广播，其他广播将被忽略
	 */
	public BroadcastReceiver receiver= new BroadcastReceiver() {

		public final void onReceive(Context context, Intent intent) {
			if ("com.maibu.action.app.INTENT_APP_RECEIVE_UUID".equals(intent.getAction())) {
				if(debug)Log.i(TAG," mUuidReciever onReceive: context pkgName=" + UuidRegistry.this.context.getPackageName() + "  intent pkgNmae=" + intent.getStringExtra("packetname_form"));
				// Every registrant receives the same reply broadcast, so replies naming another
				// package are ignored.
				if (UuidRegistry.this.context.getPackageName().equals(intent.getStringExtra("packetname_form"))) {
					int status = intent.getIntExtra("registe_debug_info", 0);
					if(debug)Log.i(TAG, "mUuidReciever onReceive: status="+status);
					// A status of 0, which is also the default when the extra is absent, is
					// dropped without a callback. Other values besides -1 reach the listener
					// without touching the cache.
					if (status != 0) {
						String linkId = intent.getStringExtra("uuid_linkid");
						String watchId = intent.getStringExtra("uuid_watchid");
						long appid = intent.getLongExtra("appid_watch", 0);
						if(debug)Log.d(TAG,"registe uuid onReceive: status=" + status + " linkId=" + linkId + "  watchId=" + watchId + "  watchAppid" + appid);
						
						if(status == -1) {//-1:注册成功
							// A success reply with an empty id or an appid of 0 is neither stored
							// nor reported to the listener.
							if(TextUtils.isEmpty(linkId) || TextUtils.isEmpty(watchId) || appid == 0){
								if(debug)Log.e(TAG, "registe uuid has invalid values");
								return;
							}
							if(debug)Log.i(TAG, "registe uuid success");
							cache.put(linkId, new CacheEntry(linkId, watchId, appid));
							// The whole map is written back to the file after each successful
							// registration.
							cacheUUid(UuidRegistry.this.context);
						}
						if (listener != null) {
							listener.onRegisterStatus(status);
						}
					}
				}
			} else if ("com.maibu.action.app.RECEIVE_BLE_CONN_STATE".equals(intent.getAction())) {
				if(listener != null)
					listener.onBleConnState(intent.getBooleanExtra("ble_conn_state", false));
			} else if ("com.maibu.action.app.RECEIVE_ACK".equals(intent.getAction())) {
				// ACK broadcasts are dropped while the cache is empty, that is, until some
				// registration has succeeded or been loaded from the file.
				if (!cache.isEmpty()) {
					// 分linkId adress
					String receivedLinkId = intent.getStringExtra("uuid_linkid");
					if (linkId.equals(receivedLinkId)) {
						String errorCode = intent.getStringExtra("ack_ec");
						if(debug)Log.d(TAG, "MaibuAckReceiver onReceive() ACK_ERROR_CODE=" + errorCode
								+ " detailErrorCode=" + intent.getIntExtra("debug_status_code", 0));
						
						if (listener != null && errorCode != null) {
							AckError ackError;
							try {
								// An error code with no matching AckError constant is logged and
								// produces no callback.
								ackError = AckError.valueOf(errorCode);
							} catch (IllegalArgumentException e) {
								if(debug)Log.e(TAG, "unknown ACK_ERROR_CODE=" + errorCode);
								return;
							}
							listener.onAckError(ackError);
						}
					}
					
				}
			} else if ("com.maibu.action.app.RECEIVE_DATA".equals(intent.getAction())) {
				// Data broadcasts follow the same rules as ACKs: the cache must be non-empty and
				// the linkId must match this instance.
				if (!cache.isEmpty()) {
					// 分linkId adress
					String receivedLinkId = intent.getStringExtra("uuid_linkid");
					Log.i(TAG, "onReceive: receivedLinkId=" + receivedLinkId + "  linkId=" + linkId);
					
					if (linkId.equals(receivedLinkId)) {
						if ("com.maibu.action.app.RECEIVE_DATA".equals(intent.getAction())) {
							Log.i(UuidRegistry.class.getSimpleName(), "MSG_DATA:" + intent.getByteArrayExtra("msg_data"));
							if(listener != null && intent.getByteArrayExtra("msg_data") != null)
								listener.onDataReceived(intent.getByteArrayExtra("msg_data"));
						}
					}
				}
			}
		}
	};
	
	/** 发送数据给手机端
	 * @param data 字节数组，长度不能大于236个字节
	 * @throws UnregisteredException uuid未注册
	 * @throws StateException 连接状态不是CONNECTED */
	public final void sendData(byte data[]) throws UnregisteredException, StateException {
		// An empty array returns silently. An oversize array throws an unchecked exception before
		// any state check. The connection state is checked before registration, so an unconnected,
		// unregistered instance gets a StateException.
		if (data.length == 0) return;
		if(data.length > 236){
			throw new IllegalArgumentException("数据长度不能大于236个字节");
		}
		
		final ConnectionState conState = queryConnectionState(context);
		if (conState != ConnectionState.CS_CONNECTED) {  //USER has not connected
			throw new StateException(conState);
		}
		if(!isRegistered()){  //UUID has not registed
			throw new UnregisteredException("uuid unregistered" );
		}
		
		Intent intent = new Intent("com.maibu.action.app.SEND");
		// The isRegistered check above guarantees that an entry exists for linkId here.
		long watchAppid = cache.get(linkId).appId;
		intent.putExtra("uuid_linkid", linkId);
		intent.putExtra("appid_watch", watchAppid);
		intent.putExtra("msg_data", data);
		context.getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * Overwrites the file with the full map in private mode. Write errors are only printed, so the
	 * in-memory cache stays updated even if the file is not.
	 */
	private static void cacheUUid(Context context) {
		try {
			Log.i(TAG, "--cacheUUid--");
			FileOutputStream fos = context.openFileOutput("name_maibu_cache", Context.MODE_PRIVATE);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(cache);
				oos.close();
			} finally {
				fos.close();
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the first column of the first row as an enum constant name. A null cursor or no rows
	 * yields CS_NO_INSTALL, and the finally block closes the cursor in every case.
	 */
	private static ConnectionState queryConnectionState(final Context context)
	{
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.getmaibu.android.provider/state"), null, null, null, null);
		try
		{
			if (cursor != null && cursor.moveToNext())
			{
				final String state = cursor.getString(0);
				final ConnectionState cs = ConnectionState.valueOf(state);
				return cs;
			} else
			{
				return ConnectionState.CS_NO_INSTALL;
			}
		} finally
		{
			if (cursor != null) cursor.close();
		}
	}

}
