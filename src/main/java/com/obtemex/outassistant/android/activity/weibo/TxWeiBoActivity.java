/*
 * Lets the user edit a caption, prefilled with the trip name plus a sign-off string, over a
 * preview of the image file named in the intent extras. It then hands the caption and the image to
 * the Tencent Weibo client through ACTION_SEND. If that client cannot take the intent, a toast is
 * shown and the screen stays open.
 */
package com.obtemex.outassistant.android.activity.weibo;

import java.io.File;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;

/**
 * 分享足迹截图到腾讯微博: 交给腾讯微博客户端发送
 */
public class TxWeiBoActivity extends BaseActivity implements OnClickListener {
	/** 腾讯微博客户端的包名 */
	private static final String TX_WEIBO_PACKAGE = "com.tencent.WBlog";
	private Util util = null;
	private EditText mTitle;
	private String imagefile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		setContentView(R.layout.share_weibo);
		util.setDefaultTitle(R.string.trip_share_foot_weibo_title);

		// Both extras are read without a check, so callers must supply SHARE_WEIBO_IMG_FILE and
		// SHARE_WEIBO_TITLE.
		imagefile = getIntent().getExtras().getString(Constant.SHARE_WEIBO_IMG_FILE);
		String tripName = getIntent().getExtras().getString(Constant.SHARE_WEIBO_TITLE);
		mTitle = (EditText) findViewById(R.id.weibo_msg_title);
		mTitle.setText(tripName + util.getString(R.string.trip_share_foot_sina_weibo_sign));
		((ImageView) findViewById(R.id.weibo_msg_image)).setImageBitmap(BitmapFactory.decodeFile(imagefile));
		findViewById(R.id.weibo_sharedBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.weibo_sharedBtn) {
			super.onClick(v);
		} else if (util.isEmpty(mTitle)) {
			util.showEmpty(mTitle, R.string.trip_share_foot_sina_weibo_no_title);
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// Restricts the intent to that single client package, so no chooser appears.
			intent.setPackage(TX_WEIBO_PACKAGE);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_TEXT, util.getEditString(mTitle));
			// The image is sent as a file Uri built from the stored path.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagefile)));
			// resolveActivity returns null when no activity in that package accepts the intent.
			if (intent.resolveActivity(getPackageManager()) == null) {
				util.showToast(R.string.trip_share_foot_tx_weibo_no_install);
			} else {
				startActivity(intent);
				finish();
			}
		}
	}
}
