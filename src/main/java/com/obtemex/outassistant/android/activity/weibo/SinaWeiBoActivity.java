/*
 * Shares a trip title and image to Sina Weibo through the Weibo client app. onCreate reads the
 * image path and trip name from the launching intent, previews the image and registers with the
 * Weibo SDK. If there is no valid saved access token, it opens the web authorisation dialog, whose
 * listener stores the new token. Tapping the share button builds a request from the edited title
 * and the image and hands it to the Weibo app. The app's reply comes back through the intent given
 * to onCreate or onNewIntent and is reported in onResponse.
 */
package com.obtemex.outassistant.android.activity.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 微博分享界面
 */
public class SinaWeiBoActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {
    
    /** 微博 Web 授权类，提供登陆等功能  */
    private Weibo mWeibo;
    
    private Util util;
    
    /** 认证后的 AccessToken */
    private Oauth2AccessToken mAccessToken;
    
    
    /**
     * Path of the image to share, read from the intent extras; it stays empty until onCreate reads
     * them.
     */
    private String imagefile = "";
    
    private String tripName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	System.out.println("******** SinaWeiBoActivity weibo");
        super.onCreate(savedInstanceState);
        util = new Util(this);
        setContentView(R.layout.share_weibo);
        util.setDefaultTitle(R.string.trip_share_foot_weibo_title);
        // initViews runs before the extras are read, so at that point it sets the title to the
        // empty tripName; the real text is set after the extras arrive.
        initViews();
        
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        
        mWeiboAPI = WeiboSDK.createWeiboAPI(this, "YOUR_APP_KEY");
        mWeiboAPI.responseListener(getIntent(), this);
        
        // 注册微博到微博开放平台

        mWeiboAPI.registerApp();
        //传递过来的值
        imagefile =getIntent().getExtras().getString(Constant.SHARE_WEIBO_IMG_FILE);
        // The launching intent must carry extras holding both the image path and the title keys.
        tripName = getIntent().getExtras().getString(Constant.SHARE_WEIBO_TITLE);
        // The editable title becomes the trip name followed by the signature string. This edited
        // text is what getTextObj later sends.
        mTitle.setText(tripName+util.getString(R.string.trip_share_foot_sina_weibo_sign));
    	// Called for its side effect: it decodes imagefile and shows it in mImage as a preview,
    	// and the returned object is discarded. It needs initViews to have set mImage and the
    	// extras to have set imagefile first.
    	getImageObj();// 获取图路径
        // 读取已保存的 AccessToken，失效时重新授权
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
        // A valid stored token needs no login. Otherwise Weibo.getInstance with the listed scopes
        // starts authorisation, and AuthDialogListener receives the outcome.
        if (mAccessToken.isSessionValid()) {
            SimpleDateFormat date = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
            date.format(new Date(mAccessToken.getExpiresTime()));
        } else {
            mWeibo = Weibo.getInstance("YOUR_APP_KEY", "http://redirect.example",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            mWeibo.anthorize(this, new AuthDialogListener());
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        mWeiboAPI.responseListener(intent, this);
    }
    
    /**
     * 接收微博客户端返回的分享结果。
     * 
     * @param baseResp 微博响应数据对象
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Only codes 0 and 2 are handled: 0 shows the success toast and closes the screen, and 2
        // shows the failure toast and stays. Any other code is ignored.
        switch (baseResp.errCode) {
        case 0:
        	util.showToast(R.string.trip_share_foot_sina_weibo_ok);
        	finish();
            break;
        case 2:
        	util.showToast(R.string.trip_share_foot_sina_weibo_fail);
            break;
        }
    }
    
    @Override
    public void onClick(View v) {
    	
    	// An empty title is refused with a hint before the Weibo app is checked at all.
    	if(util.isEmpty(mTitle)){
    		util.showEmpty(mTitle, R.string.trip_share_foot_sina_weibo_no_title);
    	}else{
            // 查看微博客户端是否支持从第三方向微博发送消息请求，不支持则提示未安装
            if (mWeiboAPI.isWeiboAppSupportAPI()) {
                int supportApi = mWeiboAPI.getWeiboAppSupportAPI();
                // Clients reporting an API level of 10351 or more get text and image together.
                // Older ones get only the image, so the title text is not sent to them.
                if (supportApi >= 10351) {
                    reqMultiMsg();
                } else {
                    reqSingleMsg();
                }
            } else {
            	util.showToast(R.string.trip_share_foot_sina_weibo_no_install);
            }
    	}
    }
    
    /**
     * Declared below the methods but assigned in onCreate before any click can reach them.
     */
    private IWeiboAPI mWeiboAPI;
    private EditText mTitle;
    private ImageView mImage;
    private Button mSharedBtn;
    
    private void initViews() {
        mTitle = (EditText) this.findViewById(R.id.weibo_msg_title);
        mTitle.setText(tripName);
        mImage = (ImageView) this.findViewById(R.id.weibo_msg_image);

        mSharedBtn = (Button) this.findViewById(R.id.weibo_sharedBtn);
        mSharedBtn.setOnClickListener(this);
    }
    
    /**
     * Public pass-through to the SDK check; it relies on mWeiboAPI, so it works only after
     * onCreate has run.
     */
    public boolean isWeiboAppSupportAPI() {
        return mWeiboAPI.isWeiboAppSupportAPI();
    }
    
    private void reqMultiMsg() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();                   // 初始化微博的分享消息
        
        weiboMessage.textObject = getTextObj();
        weiboMessage.imageObject = getImageObj();
        
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest(); // 初始化微博的分享消息
        // The current time in milliseconds becomes the transaction string that tags this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        mWeiboAPI.sendRequest(this, request);                                       // 发送请求消息到微博，唤起微博分享界面
    }
    
    private void reqSingleMsg() {
        WeiboMessage weiboMessage = new WeiboMessage();
        // The single-message form carries only the image, as its media object.
        weiboMessage.mediaObject = getImageObj();
        
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        
        mWeiboAPI.sendRequest(this, request);                                       // 发送请求消息到微博，唤起微博分享界面
    }
    
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = mTitle.getText().toString();
        return textObject;
    }
    /**
     * Decodes the file again on each call and pushes the bitmap into the preview view. It then
     * reads the bitmap back through the view's BitmapDrawable to fill the ImageObject, so each
     * request built also refreshes the preview.
     */
    private ImageObject getImageObj() {
    	Bitmap bm = BitmapFactory.decodeFile(imagefile);
        ImageObject imageObject = new ImageObject();
        mImage.setImageBitmap(bm);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) mImage.getDrawable();
        imageObject.setImageObject(bitmapDrawable.getBitmap());
		return imageObject;
    }
    
    /**
     * Receives the result of the web authorisation dialog opened in onCreate.
     */
    class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // The token and its lifetime arrive as strings in the callback bundle. mAccessToken is
            // replaced either way, but the token is kept for later launches only if it is valid.
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            mAccessToken = new Oauth2AccessToken(token, expires_in);
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.keepAccessToken(SinaWeiBoActivity.this, mAccessToken);
            }
        }

        @Override
        public void onError(WeiboDialogError e) {
            e.printStackTrace();
            util.showToast(R.string.trip_share_foot_sina_weibo_login_fail);
        }

        /**
         * Cancelling the dialog does nothing, and the screen stays open without a new token.
         */
        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
            util.showToast(R.string.trip_share_foot_sina_weibo_login_fail);
        }
    }
    
}
