/*
 * Shows a web page from the URL extra inside a bridged WebView, with a title bar, a progress bar,
 * an error panel and a photo picker for file inputs on the page. initViews wires the bridge
 * handlers and chrome client and then loads the URL; onNewIntent reloads from a new intent's
 * extras. Page progress is scaled to 0–1000 and combined with an Rx timer that feeds
 * progressSubscriber. A file request from the page parks a callback, opens a camera/gallery sheet,
 * and onActivityResult answers it with one Uri or null. The back key and the left button step back
 * through web history before leaving the screen.
 */
package com.qualatec.hexiaoyuan.jsbridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qualatec.base.AppContext;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.AppConfig;
import com.qualatec.toast.FileUtil;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.UriUtils;
import com.qualatec.hexiaoyuan.view.ActionSheetDialog;
import com.qualatec.hexiaoyuan.view.ProgressWebView;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class WebActivity extends TitleBarActivity implements BridgeWebView.WebViewCallback{

	static final String TAG = WebActivity.class.getSimpleName();
	
	/**
	 * Intent extra keys read by loadUrlFromIntent, setupTitle and showsOpenedSite; the start
	 * helpers fill them.
	 */
	public static final String EXTRA_URL = "URL";
	public static final String EXTRA_TITLE = "TITLE";
	
	ProgressWebView webView;
	LinearLayout errorView;
	
	/**
	 * URL of the last page that failed to load, recorded in onReceivedError when the error panel
	 * is shown.
	 */
	String errorUrl;
	/**
	 * Floor for the bar on the 0–1000 scale: updateProgress never shows less than this, and resets
	 * it to 0 when a load completes.
	 */
	int progress = 0;
	public static final int PROGRESS_NEAR_DONE = 900;
	/**
	 * The WebView's 0–100 percent is multiplied by 10 to fit this scale.
	 */
	public static final int PROGRESS_MAX = 1000;
	private Subscriber<Long> progressSubscriber;
	
	/** 拍照 **/
	private static final int REQUEST_CAMERA = 2;
	/**
	 * Together with REQUEST_CAMERA, these tell onActivityResult which picker the result came from.
	 */
	private static final int REQUEST_GALLERY = 3;
	/**
	 * The camera writes into this temp file; whether it exists after the camera returns decides if
	 * a photo was taken.
	 */
	private File cameraFile;
	private Uri cameraUri;
	/**
	 * Pending callback from openFileChooser, which takes a single Uri, while filePathsCallback
	 * below takes an array from onShowFileChooser. Each is cleared once it has been answered.
	 */
	private ValueCallback<Uri> filePathCallback; //uri path
	private ValueCallback<Uri[]> filePathsCallback; //url path
	private ActionSheetDialog chooserDialog;
	
	public static void start(Context ctx, String URL) {
		Intent i = new Intent(ctx, WebActivity.class);
		i.putExtra(EXTRA_URL, URL);
		ctx.startActivity(i);
	}
	
	public static void start(Context ctx, String URL, String TITLE) {
		Intent i = new Intent(ctx, WebActivity.class);
		i.putExtra(EXTRA_URL, URL);
		i.putExtra(EXTRA_TITLE, TITLE);
		ctx.startActivity(i);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initViews() {
		super.initViews();
		webView = (ProgressWebView) findViewById(R.id.webView);
		initErrorView();
		//web init
		if(this.webView != null) {
			// Runs only on API levels 11 through 16.
			if(Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
				removeSearchBoxBridge();
			}
			// The handler and chrome client are set before the URL is loaded, so the first page
			// already gets progress, title and file-chooser callbacks.
			this.webView.setDefaultHandler(new DefaultBridgeHandler());			
			this.webView.setWebChromeClient(new WebChromeHandler());
			registerJsHandlers();
			loadUrlFromIntent();
		}
		// updateProgress dereferences this subscriber, so it has to be set before any progress
		// callback reaches it.
		progressSubscriber = new ProgressUpdater(this);
		//set Max
		webView.getProgressBar().setMax(PROGRESS_MAX);
	}
	
	private void initErrorView() {
		this.errorView = (LinearLayout) findViewById(R.id.webview_error_view);
		final Button retryButton = (Button) errorView.findViewById(R.id.webview_retry_btn);
		retryButton.setOnClickListener(new ReloadClickListener(this));
	}
	
	/**
	 * register for JS CALL
	 */
	private void registerJsHandlers() {
		this.webView.registerHandler("getUserInfo", new UserInfoHandler(this));
		this.webView.registerHandler("getUserToken", new UserTokenHandler(this));
		this.webView.registerHandler("getQUA", new QuaHandler(this));
		this.webView.registerHandler("setNavigationButtonsHidden", new NavButtonsHandler(this));
		// After the handlers above are registered, a message is sent to the page over the bridge,
		// and this activity becomes the WebViewCallback.
		this.webView.send("init finish");
		this.webView.setWebViewCallback(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void removeSearchBoxBridge() {
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls in loadUrlFromIntent, setupTitle and
		// showsOpenedSite read the new extras, while the same WebView is reused.
		setIntent(intent);
		loadUrlFromIntent();
	}
	
	private void loadUrlFromIntent() {
		String url = getIntent().getStringExtra(EXTRA_URL);
		// A missing or empty URL loads nothing and leaves the current page.
		if(this.webView != null && CollectionUtils.isNotEmpty(url)) {
			this.webView.loadUrl(url);	
		}
	}

	/**
	 * Whether the page shown is on the site (scheme, host and port) this screen was opened for;
	 * the account handlers answer only such a page.
	 */
	boolean showsOpenedSite() {
		// String.valueOf turns a null extra into the text "null", which parses with no host, so
		// the method returns false instead of failing.
		Uri opened = Uri.parse(String.valueOf(getIntent().getStringExtra(EXTRA_URL)));
		Uri page = Uri.parse(String.valueOf(((BridgeWebView) webView).pageUrl));
		// Ports are compared as parsed, so a URL without a port (-1) and the same URL with :443
		// give false.
		return opened.getHost() != null && opened.getHost().equalsIgnoreCase(page.getHost())
				&& opened.getPort() == page.getPort() && String.valueOf(opened.getScheme()).equalsIgnoreCase(page.getScheme());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_web;
	}
	
	@Override
	public void setupTitle() {
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		// The title extra wins; without it a loading placeholder shows until onReceivedTitle
		// replaces it.
		if(CollectionUtils.isNotEmpty(title)) {
			setTitleText(title);
		} else {
			setTitleText(R.string.web_loading_title);
		}
		showBackButton();
	}

	@Override
	public void onPageStarted() {
		goBackOrExit();
	}
	
	private void goBackOrExit() {
		// The close button is shown as soon as there is history to go back to; nothing here hides
		// it again.
		if(webView != null && webView.canGoBack()) {
			setLeftCloseVisible(true);
		}
	}

	@Override
	public void onPageFinished() {
		goBackOrExit();
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		Logger.d(TAG, "onReceivedError[errorCode: "+errorCode+", description: "+description+", failingUrl: "+failingUrl+"]");
		// Each step is guarded separately, so a failure in stopping or clearing still lets the
		// error panel appear.
		try {
            view.stopLoading();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }

        try {
            this.webView.clearView();
        } catch (Exception e) {
        	Logger.e(TAG, e.getMessage());
        }

        //self created errorpage
        this.errorUrl = failingUrl;
        // onLeftClick and onKeyDown hide this panel again when they go back in history.
        errorView.setVisibility(View.VISIBLE);
		setTitleText("页面加载错误");
	}
	
	public class WebChromeHandler extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // For example, 35 percent becomes 350 on the bar.
            updateProgress(newProgress * 10);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {

			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
			Logger.d(TAG, "setTitle:" + title);
            WebActivity.this.setTitleText(title);
        }

    	public void openFileChooser(ValueCallback<Uri> valueCallback) {
			openFileChooser(valueCallback, null);
		}
		
		public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
			openFileChooser(valueCallback, acceptType, null);
		}
		
		/**
		 * A request that arrives while one is pending is ignored; the first callback is kept until
		 * deliverResult or handleGalleryResult clears it.
		 */
		public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
			//filepath
			if(filePathCallback == null) {
				filePathCallback = valueCallback;
				showImageSourceDialog();
			}
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			//fileUrl
			if(filePathsCallback == null) {
				filePathsCallback = filePathCallback;
				showImageSourceDialog();
			}
			// Returns true even when the request was ignored, telling the WebView that this client
			// handles the chooser.
			return true;
		}
    }
	
	private void updateProgress(int newProgress) {
		// 0 marks the start of a load: a timer ticks every 20 ms for 450 ticks (about 9 seconds)
		// into progressSubscriber on the main thread.
		if(newProgress == 0) {
			//new progress
			if(progressSubscriber.isUnsubscribed()) {
				progress = 0;
				progressSubscriber = new ProgressUpdater(this);
			}
			//generate RxJava
			Observable.interval(20, TimeUnit.MILLISECONDS).take(450).observeOn(AndroidSchedulers.mainThread()).subscribe(progressSubscriber);
		} else {
			// Any real progress stops the timer.
			progressSubscriber.onCompleted();
			progressSubscriber.unsubscribe();
		}
		// The bar never drops below progress: if progress is 400 and the page reports 350, the bar
		// shows 400.
		newProgress = Math.max(newProgress, progress);
		// Full progress hides the bar and resets the floor for the next load; any other value
		// shows the bar again if it was hidden.
		if(newProgress == PROGRESS_MAX) {
			webView.getProgressBar().setVisibility(View.GONE);
			progress = 0;
		} else {
			if(webView.getProgressBar().getVisibility() == View.GONE) {
				webView.getProgressBar().setVisibility(View.VISIBLE);
			}
			webView.getProgressBar().setProgress(newProgress);
		}
	}
	
	private class UrlOverrideClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.d(TAG, "shouldOverrideUrlLoading:" + url);
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onLeftClick(View view) {
		if(this.webView != null && this.webView.canGoBack()) {
			// Same back navigation as the back key: the error panel is hidden first, and the
			// screen is left only when there is no history.
			if(errorView.getVisibility() == View.VISIBLE) {
				errorView.setVisibility(View.GONE);
			}
			this.webView.goBack();
		} else {
			super.onLeftClick(view);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the photo source sheet is showing, the key goes to default handling instead of
		// stepping back through web history.
		if(chooserDialog != null && chooserDialog.isShowing()) {
			return super.onKeyDown(keyCode, event);
		} else if(keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()){
			if(errorView.getVisibility() == View.VISIBLE) {
				errorView.setVisibility(View.GONE);
			}
			this.webView.goBack();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public final boolean checkExternalStorage() {
		// Returns false with a toast when external storage is not mounted; showImageSourceDialog
		// then opens no sheet.
		boolean exists =(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED));
		if (!exists) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * photo Chooser
	 */
	protected final void showImageSourceDialog() {
		if (checkExternalStorage()) {
			String cancelText = "取消";
			String takePhotoText = "拍照";
			String pickPhotoText = "选择相片";
			
			String[] items = {
					takePhotoText,
					pickPhotoText,
			};
			this.chooserDialog = ActionSheetDialog.createBuilder(AppContext.getContext(), getDialogFragmentManager())
					  .setCancelable(true)
					  .setCancelButtonTitle(cancelText)
					  .setItems(items)
					  .setItemTextColor(getResources().getColor(R.color.pagerTab_Indicator))
					  .setCancelableOnTouchOutside(true)
					  .setListener(new WebActionSheetListener(this))
					  .show();
		}
	}
	
	/**
	 * camera
	 */
	final void capturePhoto() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		this.cameraFile = FileUtil.getTempImageFile();
		// A leftover file is deleted so that handleCameraResult finds a file only if the camera
		// wrote a new one; a missing file gets its parent directories created first.
		if(!this.cameraFile.exists()) {
			this.cameraFile.getParentFile().mkdirs(); 
		} else if(this.cameraFile.exists()) {
			this.cameraFile.delete();
		}
		this.cameraUri = Uri.fromFile(this.cameraFile);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.cameraUri);
		this.startActivityForResult(cameraIntent, REQUEST_CAMERA);
	}
	
	/**
	 * gallery
	 */
	final void pickImage() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			// Any failure to start the picker shows a toast, is rethrown in debug builds, and is
			// otherwise printed and sent as a caught-exception crash report.
			startActivityForResult(Intent.createChooser(intent, "请选择图片来源"), REQUEST_GALLERY);
		} catch (Exception e) {
			ToastUtils.show("无法找到图库");
			if(AppConfig.isDebug()) {
				throw e;
			}
			e.printStackTrace();
			CrashReport.postCatchedException(e);
		}
	}
	
	private Uri parseImageUri(Intent data) {
		return UriUtils.getFileUri(this, data.getData());
	}

	//takePhoto , gallery chooser ,  return
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Results are handled only while a file request from the page is pending.
		if(this.filePathCallback != null || this.filePathsCallback != null) {
			if (resultCode == RESULT_CANCELED) {

				Logger.d(TAG, "onActivityResult: result_canceled");
				// A cancelled camera or gallery answers the page with null, which also clears the
				// pending callback.
				deliverResult(null);
			} else {
				if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK){
					// If the camera returned a Uri and did not write cameraFile, that Uri is
					// delivered instead.
					if(data != null && data.getData() != null && !this.cameraFile.exists()){
						deliverResult(data.getData());
						return;
					}
					handleCameraResult();
				} else if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK){
					if(data == null || data.getData() == null) {
						ToastUtils.show("没有读取到图片");
						deliverResult(null);
						return;
					}
					handleGalleryResult(data);
				} else {
					// Any other request code, or a result code that is neither OK nor cancelled,
					// answers null after a toast.
					ToastUtils.show("没有读取到图片");
					deliverResult(null);
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * 处理拍照结果
	 */
	private void handleCameraResult() {
		if (this.cameraFile.exists()) {
			deliverResult(this.cameraUri);
		} else {
			deliverResult(null);
		}
	}
	
	/**
	 * 处理图片选择结果
	 */
	private void handleGalleryResult(Intent data) {
		// The single-Uri callback gets a file Uri resolved through UriUtils, while the array
		// callback gets the raw data string as one Uri.
		if(this.filePathCallback != null) {
			Uri filePath = null;
			try {
				filePath = parseImageUri(data);
			} catch (Exception e) {
				// Outside debug builds a parse failure shows a toast, is printed and reported, and
				// the page receives null.
				if (AppConfig.isDebug()) {
					throw e;
				}
				ToastUtils.show("解析图片失败");
				e.printStackTrace();
				CrashReport.postCatchedException(e);
			}
			this.filePathCallback.onReceiveValue(filePath);
			this.filePathCallback = null;
		} else if(this.filePathsCallback != null) {
			Uri[] filePaths = null;
			try {
				// A parse failure is swallowed and leaves filePaths null, which the page receives
				// as no selection.
				filePaths = new Uri[] { Uri.parse(data.getDataString()) };
			} catch (Exception e) {}
			this.filePathsCallback.onReceiveValue(filePaths);
			this.filePathsCallback = null;
		}
	}

	void deliverResult(Uri fp) {

		// Only one callback is answered, the single-Uri one first, and clearing it lets the next
		// file request open a chooser. For the array callback, a null Uri becomes a null array
		// rather than an empty one.
		if(this.filePathCallback != null) {
			this.filePathCallback.onReceiveValue(fp);
			this.filePathCallback = null;
		} else if(this.filePathsCallback != null) {
            Uri[] result = null;
            if(fp != null){
                result = new Uri[]{fp};
            }
            this.filePathsCallback.onReceiveValue(result);
            this.filePathsCallback = null;
        }
	}
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onResume() {
		super.onResume();
		// The lifecycle is forwarded so the WebView pauses and resumes with the activity.
		this.webView.onResume();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onPause() {
		super.onPause();
		this.webView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.webView.destroy();
	}
}
