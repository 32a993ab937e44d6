/*
 * Launch screen that holds startup until the privacy policy is accepted, then loads an ad and
 * picks the next screen. onStart shows the privacy dialog, or once accepted goes through
 * checkPermission to loadSplashView, which resets caches after a version change and starts the ad
 * load. SmartAdHelper answers with onReceiveAd or onEmptyAd. onReceiveAd routes through
 * startActivity(AdInfoRsp), which keeps the splash up for at least two seconds and then opens the
 * guide, the normal start screen, a freshly downloaded ad or a cached ad. Observers are added in
 * onCreate/onStart and removed in onDestroy/onStop.
 */
package com.talririo.smartcall.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.talririo.publicApi.CrashHandler;
import com.talririo.smartcall.activity.main.FeatureReddotManger;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.rsp.AdInfoRsp;
import com.talririo.smartcall.listener.RequestCallback;
import com.talririo.smartcall.oss.DownLoadFile;
import com.talririo.smartcall.utils.CacheUtil;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.StringUtils;
import com.talririo.smartcall.utils.ToastUtils;
import com.talririo.smartcall.utils.Utils;
import com.talririo.smartcall.widget.dialog.PrivacyPolicyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements RequestCallback, SmartAdHelper.SmartAdListener, PrivacyPolicyDialog.DialogClickListener {
	private String           TAG            = "SplashActivity";
	private PrivacyPolicyDialog privacyPolicyDialog;

	private long             lanchDuring    = 2 * 1000;
	private Handler          handler        = new Handler();
	private long	 launchTime ;
	private static final int REQUEST_PERMISSIONS_CODE = 110;
	private SmartAdHelper smartAdHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyService.addObserver(this);
		smartAdHelper = new SmartAdHelper();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with removeObserver in onStop, so ad callbacks are only taken while the activity
		// is started.
		smartAdHelper.addObserver(this);
		if (!OEMConf.checkPrivacyAccepted()) {
			// A new dialog is opened only when none is showing, so a repeated onStart does not
			// stack dialogs.
			if(privacyPolicyDialog == null || !privacyPolicyDialog.isAdded() || !privacyPolicyDialog.isVisible()) {
				privacyPolicyDialog       = OEMConf.openPrivacy(this, true);
				privacyPolicyDialog.setListener(this);
				// Runs on each onStart while privacy is unaccepted and no dialog is shown,
				// registering these feature events with FeatureReddotManger.
				FeatureReddotManger.addNewFeature(FeatureReddotManger.FeatrueEvent.FACE_MANAGER_ITEM);
				FeatureReddotManger.addNewFeature(FeatureReddotManger.FeatrueEvent.ACCESS_MANAGER_ITEM);
				FeatureReddotManger.addNewFeature(FeatureReddotManger.FeatrueEvent.SETING_ITEM);
				FeatureReddotManger.addNewFeature(FeatureReddotManger.FeatrueEvent.FEED_BACK);
				FeatureReddotManger.addNewFeature(FeatureReddotManger.FeatrueEvent.MORE_SERVICE_ITEM);
			}
		}else {
			// Both branches end in loadSplashView, because checkPermission always calls it.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
				checkPermission();
			}else {
				loadSplashView();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		smartAdHelper.removeObserver(this);
	}

	@Override
	public void onAgree() {
		// Persisting acceptance makes later onStart calls skip the dialog.
		OEMConf.updatePrivacyAccepted(true);
		privacyPolicyDialog.dismiss();
		checkPermission();
	}

	@Override
	public void disAgree() {
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(REQUEST_PERMISSIONS_CODE ==requestCode) {
			for (int i = 0; i < permissions.length; i++) {
				if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED){
					Log.e("AAAAA", "onRequestPermissionsResult: loadSplashView");
				}else {
					Log.e("AAAAA", "onRequestPermissionsResult: some permission not guranteed");
				}
				loadSplashView();
			}
		}
	}
	public void checkPermission() {
		String[] strings = new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		List<String> needed = new ArrayList<>();
		for(String item:strings){
			if(ContextCompat.checkSelfPermission(this,item)!= PackageManager.PERMISSION_GRANTED) {
				needed.add(item);
			}
		}
		if(needed.size()>0){
			strings = new String[needed.size()];
		}
		loadSplashView();
	}

	private void initCache(){
		ToastUtils.init(getApplicationContext());
		CrashHandler.getInstance(null).init(getApplicationContext());
		// An empty stored version name or one unlike the running version clears the image loader's
		// memory and disk caches and CacheUtil. For example, stored "1.0" with running "1.1"
		// clears, then "1.1" is stored, so the next launch skips the clearing.
		if (StringUtils.isEmptyOrNull(PreferenceUtil.getVersionName(this)) || !Utils.getAppVersionName(this).equals(PreferenceUtil.getVersionName(this))) {
			ImageLoader.getInstance().getMemoryCache().clear();
			ImageLoader.getInstance().getDiskCache().clear();
			CacheUtil.clear();
		}
		PreferenceUtil.setVersionName(this, Utils.getAppVersionName(this));
	}


	private void loadSplashView() {
		// Recorded before the ad load so that startActivity can measure how long the splash has
		// already been shown.
		launchTime = System.currentTimeMillis();
		initCache();
		smartAdHelper.load();
	}


	private void startActivity(final AdInfoRsp adInfo) {
		// Dropping pending runnables means a second ad callback replaces the scheduled navigation
		// instead of adding another.
		handler.removeCallbacksAndMessages(null);
		long needWait = 0 ;
		long during = System.currentTimeMillis() - launchTime;
		// The wait tops the splash up to lanchDuring: an ad arriving after 500 ms waits 1500 ms,
		// and one arriving after 2500 ms waits 0.
		if(during > lanchDuring){
			needWait = 0;
		}else {
			needWait = lanchDuring - during;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// When the guide is needed, SmartCall opens and the ad is ignored.
				if(PreferenceUtil.needShowGuide(SplashActivity.this)) {
					Intent intent = new Intent(SplashActivity.this, SmartCall.class);
					SplashActivity.this.startActivity(intent);
					finish();
				}else {
					String adUrl = PreferenceUtil.getAdUrl(SplashActivity.this);
					// With no cached ad URL and no new one, startup goes straight to the normal
					// screen.
					if(TextUtils.isEmpty(adUrl) && TextUtils.isEmpty(adInfo.picUrl)) {
						Log.e("AAAAA", "run:normalStartAcitivity" );
						SplashActivity.this.normalStartAcitivity();
					}else if(needDownAd(adInfo,adUrl)) {
						Log.e("AAAAA", "run:downAdImageAndToAdpage" );
						SplashActivity.this.downAdImageAndToAdpage(adInfo);
					}else {
						Log.e("AAAAA", "run: handleLocalAd" );
						SplashActivity.this.handleLocalAd();
					}
				}
			}
		},needWait);
	}

	/**
	 * 处理本地已缓存的广告
	 */
	private void handleLocalAd() {
		final String localAdUrl = PreferenceUtil.getAdUrl(this);
		int localIndex = PreferenceUtil.getAdtimes(this);
		long lastEndTime  = PreferenceUtil.getAdEndtime(this);
		//满足以下条件才能进入广告页面
		//1.广告url不为null
		//2.广告有效期未到
		//3.广告展示次数<3
		boolean isShow = checkLocalAdValidate(localAdUrl, localIndex, lastEndTime);
		Log.e("AAAAA", "handleLocalAd: "+isShow +",times:"+localIndex+",endTime:"+lastEndTime+",url:"+localAdUrl);
		if(isShow) {
			Intent intent = new Intent(SplashActivity.this, AdActivity.class);
			startActivity(intent);
			finish();
		}else {
			normalStartAcitivity();
		}
	}

	/**
	 * 下载广告图片成功，显示活动广告页
	 */
	private void downAdImageAndToAdpage(final AdInfoRsp adInfo) {
		DownLoadFile load = new DownLoadFile(new DownLoadFile.OnLoadListener() {
			@Override
			public void loadState(boolean success) {
				if (success) {
					// On success the new ad replaces the cached one: URL, link, end time, and a
					// show count reset to 0, so it gets a full set of showings.
					PreferenceUtil.setAdUrl(SplashActivity.this, adInfo.picUrl);
					PreferenceUtil.setAdHrefUrl(SplashActivity.this, adInfo.picHrefUrl);
					Log.i(TAG, "adIndo.picUrl is:" + adInfo.picUrl + "  adInfo.picHrefUrl:" + adInfo.picHrefUrl);
					PreferenceUtil.setAdShowTimes(SplashActivity.this, 0);
					PreferenceUtil.setAdEndtime(SplashActivity.this, adInfo.endTime);
					Intent intent = new Intent(SplashActivity.this, AdActivity.class);
					startActivity(intent);
					finish();
				}else{
					// If the download fails, the previously cached ad is used when it is still
					// valid.
					handleLocalAd();
				}
			}
		},adInfo.picUrl);
		// The image is written to PathGetter.getAdimagePaht(), where the cached ad is kept.
		load.execute(PathGetter.getAdimagePaht());
	}

	/**
	 * 判断是否需要下载广告图片
	 */
	private boolean needDownAd(AdInfoRsp adInfo, String localAdUrl) {
		// The non-short-circuit & still evaluates both sides. New "a" against cached "b" gives
		// true, "a" against "a" gives false, and an empty new URL gives false.
		if(!TextUtils.isEmpty(adInfo.picUrl) & !TextUtils.equals(adInfo.picUrl,localAdUrl)){
			return true;
		}
		return false;
	}

	/**
	 *  本地广告是否有效
	 */
	private boolean checkLocalAdValidate(String localAdUrl, int localIndex, long lastEndTime) {

		// lastEndTime is multiplied by 1000 to compare it with milliseconds, so an end time of 100
		// becomes 100000 ms. A show count of 2 passes and 3 fails.
		return !TextUtils.isEmpty(localAdUrl)
				&
				localIndex < 3
				&
				System.currentTimeMillis() < (lastEndTime *1000);
	}

	private void normalStartAcitivity() {
		// A session that is not logged out and has a session id goes to MyVideos; anything else
		// goes to SmartCall.
		if (!PreferenceUtil.getIsLogout(this) && !TextUtils.isEmpty(PreferenceUtil.getSessionId(this))) {
			startActivity(new Intent(this, MyVideos.class));
		} else {
			startActivity(new Intent(this, SmartCall.class));
		}
		finish();
	}

	/**
	 * Back is swallowed so the splash cannot be left before routing finishes.
	 */
	@Override
	public void onBackPressed() {}

	/**
	 * Messages from MyService do not affect the splash flow.
	 */
	@Override
	public void handleMsg(int what, Object arg) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyService.delObserver(this);
	}

	@Override
	public void onReceiveAd(SmartAdHelper.SmartAdItem smartAdItem) {
		Log.e("AAAAA", "onReceiveAd: "+smartAdItem);
		// Copying the SmartAdItem into an AdInfoRsp lets the delayed routing work on one type.
		AdInfoRsp item = new AdInfoRsp();
		item.endTime = smartAdItem.EndTime;
		item.picHrefUrl = smartAdItem.PicHrefUrl;
		item.picUrl = smartAdItem.PicUrl;
		startActivity(item);
	}

	@Override
	public void onEmptyAd() {
		Log.e("AAAAA", "onEmptyAd: ");
		normalStartAcitivity();
	}
}
