/*
 * Shows a web page inside a tab, choosing the address from network state and shared app state.
 * onCreateView finds the loading indicator views and configures the WebView. LoadWebView then
 * shows the indicator, builds the URL with GetUrl on the UI thread, starts the load and hides the
 * indicator as soon as loadUrl returns. MyWebViewClient keeps every followed link inside the same
 * WebView and logs when each page starts and finishes.
 */
package InternetRadio.all;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class webviewTabFragment extends Fragment {
	
	AnyRadioApplication app = null;
	
	RelativeLayout ll=null;

    private WebView webview;   

	 private Context mContext;

	private RelativeLayout LoadButton;
	private ProgressBar progressBar;
	private TextView loadText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container, no view is inflated and the fields stay null.
		if (container == null) {
			return null;
		}

		ll = (RelativeLayout)inflater.inflate(R.layout.webview_layout, container, false);
		webview = (WebView) ll.findViewById(R.id.webview);	

		mContext = webview.getContext() ;
		app = (AnyRadioApplication)mContext.getApplicationContext();

		// Must run before LoadWebView, because LoadStart, called from onPreExecute, uses these
		// views.
		initProgressBar();
		initWebView();

		LoadWebView();


		return ll;
	}
	 private void initWebView() {
		 	webview.getSettings().setJavaScriptEnabled(true);
	 		webview.setHorizontalScrollBarEnabled(false);
	 		webview.setBackgroundResource(R.drawable.centerweb_bg);
	 		webview.setVerticalScrollBarEnabled(false);
	 		// The flag is reset to 0 before clearing, so only the next WebView configured after it
	 		// was set clears its cache.
	 		if (AnyRadioApplication.clearCache == 1) {
	 			AnyRadioApplication.clearCache = 0;
	 		webview.clearCache(true);
	 		}			
	 		webview.requestFocus(View.FOCUS_DOWN);
	 		webview.requestFocusFromTouch();
	 		webview.setWebViewClient(new MyWebViewClient());

	 	}
	 	private String GetUrl()
	 	{

	 		
	 		// If the connection is up and iUrlAddress contains "default", neither branch assigns,
	 		// and urlAddr stays as initialized here.
	 		String urlAddr = "";
	 		// With no active, available network, the error address is used instead of the normal
	 		// one.
	 		if(connectState() < 0)
	 		{
	 			urlAddr = AnyRadioApplication.iUrlErrorAddress;
	 		}else{
	 			int ret = AnyRadioApplication.iUrlAddress.indexOf("default");
	 			if( ret >= 0){

	 				
	 				
	 			}else{
	 				
	 				// With no playing item, the base address is used unchanged. Otherwise c
	 				// (channel ID), g, h and i are appended; e (user name with spaces removed) is
	 				// added only when LoginState is 1, and d=en is added when ZhorEn is not 1. For
	 				// example, English and logged out gives base&c=ID&d=en&g=…&h=…&i=….
	 				if(AnyRadioApplication.gPlayingItem == null){
	 					urlAddr = AnyRadioApplication.iUrlAddress;
	 				}else if(AnyRadioApplication.ZhorEn == 1){//Chinese
	 					
	 					if(AnyRadioApplication.LoginState == 1){
	      
	 				urlAddr = new StringBuilder(AnyRadioApplication.iUrlAddress).append("&c=").append(AnyRadioApplication.gPlayingItem.ChannelID)
	 				  		.append("&e=").append(AnyRadioApplication.userName.replace(" ","")).append("&g=").append(AnyRadio_ConValues.gIntSysID)
	 				  		.append("&h=").append(AnyRadio_ConValues.gIntVersionID).append("&i=").append(AnyRadio_ConValues.gIntChannelID).toString();
	 					} else {
	 	 					urlAddr = new StringBuilder(AnyRadioApplication.iUrlAddress).append("&c=").append(AnyRadioApplication.gPlayingItem.ChannelID)
	 	 				  		.append("&g=").append(AnyRadio_ConValues.gIntSysID)
	 	 				  		.append("&h=").append(AnyRadio_ConValues.gIntVersionID).append("&i=").append(AnyRadio_ConValues.gIntChannelID).toString();
	 	 						
	 		 					
	 					}
	 					
	 			}else{
	 				
	 					if(AnyRadioApplication.LoginState == 1){			
		 	 				urlAddr = new StringBuilder(AnyRadioApplication.iUrlAddress).append("&c=").append(AnyRadioApplication.gPlayingItem.ChannelID)
		 	 				  		.append("&d=").append("en")
		 	 				  		.append("&e=").append(AnyRadioApplication.userName.replace(" ","")).append("&g=").append(AnyRadio_ConValues.gIntSysID)
		 	 				  		.append("&h=").append(AnyRadio_ConValues.gIntVersionID).append("&i=").append(AnyRadio_ConValues.gIntChannelID).toString();
		 	 				} 					
		 	 				else {
		 	 	 					urlAddr = new StringBuilder(AnyRadioApplication.iUrlAddress).append("&c=").append(AnyRadioApplication.gPlayingItem.ChannelID)
		 	 	 							.append("&d=").append("en")
		 	 	 				  		.append("&g=").append(AnyRadio_ConValues.gIntSysID)
		 	 	 				  		.append("&h=").append(AnyRadio_ConValues.gIntVersionID).append("&i=").append(AnyRadio_ConValues.gIntChannelID).toString();
		 	 	 						
		 		 					
		 	 					}
	 					
	 	 				}
	 			}

	 		
	 		
	 		}
	 		return urlAddr;
	 	}

private void LoadWebView() {
		
		
		AsyncTask<Void, Void, WebView> TmpTask = new AsyncTask<Void, Void, WebView>() {


			@Override
			protected WebView doInBackground(Void... params) {
				// Only hands back the WebView. All WebView calls happen in onPreExecute and
				// onPostExecute, which run on the UI thread as WebView requires.
				return webview;
			}


			@Override
			protected void onPreExecute() {	
				LoadStart();
				super.onPreExecute();
			}


			@Override
			protected void onPostExecute(WebView result) {
				// loadUrl only starts the load, so LoadOK hides the indicator before the page has
				// finished.
				result.loadUrl(GetUrl());
				LoadOK();
					super.onPostExecute(result);
			}

	
		};
		TmpTask.execute();
  
}

private void initProgressBar() {
	LoadButton = (RelativeLayout) ll.findViewById(R.id.RelativeLayoutForLoad);
	progressBar = (ProgressBar) ll.findViewById(R.id.DownloadProgress);
	loadText = (TextView) ll.findViewById(R.id.loading_text);	
}
private void LoadStart(){
	LoadButton.setVisibility(View.VISIBLE);
	progressBar.setVisibility(View.VISIBLE);
	loadText.setText(getString(R.string.discuss_loading));
}
private void LoadOK(){

	progressBar.setVisibility(View.GONE);
	LoadButton.setVisibility(View.GONE);	
}
 

/**
 * Returns 1 only when an active network exists and reports itself available, and -1 otherwise. Any
 * active network also has its type name recorded in connectNetType.
 */
private int connectState() {
	
	   int ret = -1;

       ConnectivityManager conn =   (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);      
       NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
       if (activeNetInfo != null)
       {
       	AnyRadioApplication.connectNetType = activeNetInfo.getTypeName();
           if (activeNetInfo.isAvailable())
           {
           	ret = 1;	
           } 
       }

	return ret;
}
// Refer URL Webview
final class MyWebViewClient extends WebViewClient {
     @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

    	AnyRadioApplication.DebugLog("shouldOverrideUrlLoading:" + url);
            // Loading the link in the same view and returning true keeps navigation inside this
            // WebView instead of passing the link to another app.
            view.loadUrl(url);
        	return true;
    }
    @Override  
    public void onPageStarted(WebView view, String url, Bitmap favicon) {  
    	AnyRadioApplication.DebugLog("onPageStarted:" + url);
        super.onPageStarted(view, url, favicon);  
    }  
    @Override  
    public void onPageFinished(WebView view, String url) {
    	AnyRadioApplication.DebugLog("onPageFinished:" + url);
    	super.onPageFinished(view, url);  
    }  
}

}
