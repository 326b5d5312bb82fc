/*
 * Shows the member card: a layout turned a quarter turn, holding a barcode stretched to the screen
 * size and the member number as text. onResume and the refresh icon both call getData, which sends
 * a query_vip request over SocketUtil with the stored card and binds the first member returned.
 * Two buttons open external apps through the alipayqr and weixin URI schemes, and the v_dianji
 * view closes the screen. width and heigh are read in onCreate, before the first onResume needs
 * them.
 */
package com.valvazo.hybl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvazo.hybl.R;
import com.valvazo.hybl.entity.ValvaZoAppEntityImpl;
import com.valvazo.hybl.entity.MemberEntityImpl;
import com.valvazo.hybl.entity.SocketEntity;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.SocketUtil;
import com.valvazo.hybl.util.UserUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MemberDetailsActivity extends Activity implements View.OnClickListener {
	ImageView zhi;
	ImageView wei;
	ImageView ma;
	TextView tv;
	LinearLayout rl;
	MemberEntityImpl memberEntity;
	Handler handler;
	private Gson mGson;
	private View v_dianji;
	ImageView shuaxin;
	int width;
	int heigh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mebdetails);
		rl = (LinearLayout) findViewById(R.id.rl);
		zhi = (ImageView) findViewById(R.id.zhi);
		wei = (ImageView) findViewById(R.id.wei);
		ma = (ImageView) findViewById(R.id.ma);
		tv = (TextView) findViewById(R.id.tv);
		v_dianji=findViewById(R.id.v_dianji);
		shuaxin = (ImageView) findViewById(R.id.shuaxin);
		AnimationSet as = new AnimationSet(true);// 为true表示，动画集合的属性可以采用动画集合中的，否则采用动画的
		// Turns the layout 90° about a point 40% across and halfway down; no duration is set, so
		// it lands turned at once and fill-after keeps it there.
		RotateAnimation animation = new RotateAnimation(0, 90f,
				Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF,
				0.5f);

		as.setFillAfter(true);// 动画后显示最后
		as.addAnimation(animation);

		rl.startAnimation(as);
		mGson=new Gson();
		zhi.setOnClickListener(this);
		wei.setOnClickListener(this);
		v_dianji.setOnClickListener(this);
		shuaxin.setOnClickListener(this);
		// The full display size is read once; zoomImg later stretches the barcode to it.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		 width = wm.getDefaultDisplay().getWidth(); 
		 heigh = wm.getDefaultDisplay().getHeight(); 
	}
	 
	  /**
	   * Scales each axis on its own: a 400x100 bitmap sized to 1080x1920 gets factors 2.7 and
	   * 19.2, so the aspect ratio is not kept; the last createBitmap argument turns on filtering.
	   */
	  public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){  
	  // 得到图片的宽，高  
	  int width = bm.getWidth();  
	  int height = bm.getHeight();  
	  // 计算缩放比例  
	  float scaleWidth = ((float) newWidth) / width;  
	  float scaleHeight = ((float) newHeight) / height;  
	  // 取得想要缩放的matrix参数  
	  Matrix matrix = new Matrix();  
	  matrix.postScale(scaleWidth, scaleHeight);  
	  // 得到新的图片  
	  Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);  
	  return newbm;  
	  }  

	 
	/**
	 * The card is queried again each time the screen returns to the foreground.
	 */
	protected void onResume() {
		super.onResume();
		getData();
	}

	public void getData() {
		 Map<String,Object> mapTemp = new HashMap<String,Object>();
			mapTemp.put("rezin_type", "query_vip");	//接口名称
			mapTemp.put("Vcode", UserUtils.getCard());
			mapTemp.put("Vflag", "2");
			new SocketUtil().call(mapTemp, new SocketUtil.CallBack() {
				@Override
				public void onRequestComplete(SocketEntity response) {
					if (response.isSuccess()) {
						ValvaZoAppEntityImpl valvaZoAppEntity = mGson.fromJson(
								response.getData(), ValvaZoAppEntityImpl.class);
						// Only the first item is used; with none, the card keeps what it shows.
						if (valvaZoAppEntity.getItem().isEmpty()) {
							return;
						}
						memberEntity = valvaZoAppEntity.getItem().get(0);
						// The barcode encodes getVipnoCrc, while the text below shows getVipno.
						Bitmap bitmap = ConfigUtils.createBarcode(memberEntity.getVipnoCrc());
						Bitmap map =  zoomImg(bitmap, width, heigh);
						ma.setImageBitmap(map);
						tv.setText(memberEntity.getVipno());
					}else{
						// A failed query shows the server message and leaves the card unchanged.
						Toast.makeText(MemberDetailsActivity.this, response.getMessage(), Toast.LENGTH_SHORT)
						.show();
					}
				}
			});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shuaxin:
			getData();
			break;
		case R.id.zhi:
			start(true);
			break;
		case R.id.wei:
			start(false);
			break;
		case R.id.v_dianji:
			finish();
			break;
		}
	}

	/**
	 * Each branch catches a failed start, such as no installed app handling the scheme, and shows
	 * a toast instead of crashing.
	 */
	public void start(Boolean alipay) {
		if (alipay) {
			try {
				Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=20000056");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(this, "无法跳转到支付宝，请检查您是否安装了支付宝！", Toast.LENGTH_SHORT).show();
			}
		} else {
			try {
				Uri uri = Uri.parse("weixin://");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(this, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
