/*
 * Shows and edits the signed-in user's profile: avatar, sex, birthday, address, nickname, login
 * source and password state. loadUserInfo fetches the profile at start when the network is up, on
 * every resume and after an avatar upload, then fills the row labels from it. Row taps either open
 * an in-place editor (sex dialog, birthday wheel popup) that posts one field, or launch another
 * screen whose result returns through onActivityResult, keyed by request code. The avatar path
 * runs gallery or camera, then the system crop screen, then a save to head.jpg under HEAD_PATH,
 * then an upload of that file. Fields such as sexType, beginTime, phone_num and update_psw are set
 * just before the request or callback that reads them.
 */
package com.valvazo.hybl.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.component.CircleImageView;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.permission.PermissionsChecker;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.PersonalData;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.User;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.StringUtils;
import com.valvazo.hybl.util.UserUtils;
import com.valvazo.hybl.wheelview.DateUtils;
import com.valvazo.hybl.wheelview.JudgeDate;
import com.valvazo.hybl.wheelview.ScreenInfo;
import com.valvazo.hybl.wheelview.WheelMain;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人数据
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView iv_Head;
    private TextView tv_set_head, tv_set_sex, tv_set_sheng_ri, tv_set_address, tv_set_nickname,
            tv_set_id, tv_set_phone_num, tv_set_password, tv_title;
    private ImageButton img_return;
    private RelativeLayout rl_head_all, rl_sex_all, rl_sheng_ri_all, rl_address_all, rl_nickname_all, rl_id_all, rl_phone_num_all, rl_password_all;
    private Button btn_quit, retry;
    /**
     * Sex code sent by setUserSex: 1 for 男 and 2 for 女, the same values loadUserInfo maps back to
     * labels.
     */
    private int sexType = 1;
    /**
     * Last bitmap the crop screen returned in its extras; it is written to disk and shown in
     * iv_Head.
     */
    private Bitmap head;
    /**
     * Profile from the latest successful loadUserInfo response; it stays null until the first such
     * response arrives.
     */
    private User user;
    /**
     * The address and nickname screens share this code; onActivityResult tells them apart by
     * result code, RESULT_OK for an address and 4 for a nickname.
     */
    private int REQUEST_CODE = 0;
    private View no_network;
    /**
     * Set in getValidateCode before the request and read later in its callback to pass to the
     * verification screen.
     */
    String phone_num = "";
    String update_psw = "";
    /**
     * Red marker, shown only when the profile has no password.
     */
    private ImageView iv_red_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        // no_network and retry are bound before initViewAndData runs, because it needs both on the
        // first pass.
        no_network = findViewById(R.id.no_network);
        retry = (Button) findViewById(R.id.retry);
        initview();
        initViewAndData();
    }

    /**
     * With no network, shows the offline panel and arms the retry button; otherwise hides the
     * panel and requests the profile. The retry case in onClick calls back into this method.
     */
    private void initViewAndData() {
        if (NetUtils.isNetworkAvailable(this)) {
            no_network.setVisibility(View.GONE);
            loadUserInfo();
        } else {
            no_network.setVisibility(View.VISIBLE);
            // The retry listener is attached only here; initview does not register it.
            retry.setOnClickListener(this);
        }
    }

    /**
     * Binds the title bar, the round avatar, the setting rows and their value labels, and sends
     * the row and quit-button clicks to onClick.
     */
    public void initview() {
        img_return = (ImageButton) findViewById(R.id.top_back);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.top_text_center);
        tv_title.setText("个人信息");
        tv_title.setVisibility(View.VISIBLE);
        iv_Head = (CircleImageView) findViewById(R.id.iv_Head);
        iv_Head.setBorderWidth(1);
        iv_Head.setBorderColor(getResources().getColor(R.color.light_gray));
        rl_head_all = (RelativeLayout) findViewById(R.id.rl_head_all);
        rl_sex_all = (RelativeLayout) findViewById(R.id.rl_sex_all);
        rl_sheng_ri_all = (RelativeLayout) findViewById(R.id.rl_sheng_ri_all);
        rl_address_all = (RelativeLayout) findViewById(R.id.rl_address_all);
        rl_nickname_all = (RelativeLayout) findViewById(R.id.rl_nickname_all);
        rl_id_all = (RelativeLayout) findViewById(R.id.rl_id_all);
        rl_phone_num_all = (RelativeLayout) findViewById(R.id.rl_phone_num_all);
        rl_password_all = (RelativeLayout) findViewById(R.id.rl_password_all);
        iv_red_icon = (ImageView) findViewById(R.id.iv_red_icon);
        btn_quit = (Button) findViewById(R.id.btn_quit);
        rl_head_all.setOnClickListener(this);
        rl_sex_all.setOnClickListener(this);
        rl_sheng_ri_all.setOnClickListener(this);
        rl_address_all.setOnClickListener(this);
        rl_nickname_all.setOnClickListener(this);
        rl_id_all.setOnClickListener(this);
        rl_phone_num_all.setOnClickListener(this);
        rl_password_all.setOnClickListener(this);
        btn_quit.setOnClickListener(this);

        tv_set_head = (TextView) findViewById(R.id.tv_set_head);
        tv_set_sex = (TextView) findViewById(R.id.tv_set_sex);
        tv_set_sheng_ri = (TextView) findViewById(R.id.tv_set_sheng_ri);
        tv_set_address = (TextView) findViewById(R.id.tv_set_address);
        tv_set_nickname = (TextView) findViewById(R.id.tv_set_nickname);
        tv_set_id = (TextView) findViewById(R.id.tv_set_id);
        tv_set_phone_num = (TextView) findViewById(R.id.tv_set_phone_num);
        tv_set_password = (TextView) findViewById(R.id.tv_set_password);
    }

    /**
     * Offers gallery or camera as the avatar source. Each branch first checks its own permission
     * set and, if any are missing, goes through PermissionsActivity with request code 9998
     * (storage, gallery) or 9999 (camera); onActivityResult resumes the chosen source once the
     * permission is granted. When nothing is missing, the source starts at once. The view argument
     * is not read.
     */
    public void showAlertDialog(View view) {
        CommonUtils.showPhotoDialog(this, "提示", "选择图片路径", "相册", "拍照",
                new CommonUtils.SelectDialogCallBack() {

                    @Override
                    public void cancelClick() {
                        PermissionsChecker mPermissionsChecker = new PermissionsChecker(PersonalDataActivity.this);
                        String[] arryPermissions = mPermissionsChecker.lacksPermissionsArray(YYGConstant.PERMISSIONS_WRITE_EXTERNAL_STORAGE);
                        // A non-null array lists the permissions still missing for the gallery
                        // path.
                        if (arryPermissions != null) {
                            PermissionsActivity.startActivityForResult(PersonalDataActivity.this, 9998, arryPermissions);
                        } else {
                            showPhotoData();
                        }
                    }

                    @Override
                    public void sureClick() {
                        PermissionsChecker mPermissionsChecker = new PermissionsChecker(PersonalDataActivity.this);
                        // The camera path checks the camera permission set, and code 9999 carries
                        // the grant back.
                        String[] arryPermissions = mPermissionsChecker.lacksPermissionsArray(YYGConstant.PERMISSIONS_CAMERA);
                        if (arryPermissions != null){
                            PermissionsActivity.startActivityForResult(PersonalDataActivity.this, 9999, arryPermissions);
                        }else {
                            showCameraPhoto();
                        }
                    }

                    @Override
                    public void backClick() {
                    }
                });
    }

    /**
     * 调用相册获取图片
     */
    public void showPhotoData() {
        // Request code 1 hands the picked image's content Uri to cropPhoto.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, 1);
    }
    /**
     * 拍照
     */
    public void showCameraPhoto(){
        //用于保存调用相机拍照后所生成的文件
        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full-size shot to head.jpg in the external storage root, and the
        // code 2 branch then crops that same file, so the result intent does not need to carry the
        // image.
        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
        startActivityForResult(camera_intent, 2);
    }

    //刷新页面
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the profile whenever the screen returns to the front, so edits made in the
        // nickname, address or password screens appear here.
        loadUserInfo();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are 1 for a gallery pick, 2 for a camera shot, 3 for the crop result, 0
        // for the address or nickname screen, and 9998 and 9999 for the permission screens. Every
        // code is passed on to the superclass afterwards.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Both image sources go into the same crop step, whose result comes back under
                    // code 3.
                    cropPhoto(data.getData());
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                    cropPhoto(Uri.fromFile(temp));//裁剪图片
                }
                break;
            case 3:
                // The crop result is not checked against RESULT_OK; a null intent or missing data
                // stops the branch before anything is saved or uploaded.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // With return-data set, the 150 by 150 bitmap arrives under the extra key
                        // data. It is saved first so that upHeadPath uploads the new file, then
                        // shown.
                        head = extras.getParcelable("data");
                        if (head != null) {
                            setPicToView(head);//保存在SD卡中
                            upHeadPath();
                            iv_Head.setImageBitmap(head);//用ImageView显示出来
                        }
                    } else {
                        String imgPath = data.getDataString();
                        if (StringUtils.isNotEmpty(imgPath)) {
                            copyFile(imgPath.replace("file://", ""));
                            upHeadPath();
                            iv_Head.setImageBitmap(BitmapFactory.decodeFile(imgPath.replace("file://", "")));
                        }
                    }
                }
                break;
            case 0:
                if (resultCode == RESULT_OK) {
                    // The address screen returns the stored address string under huiyouAddress;
                    // null becomes an empty string through NullToStr.
                    String address = StringUtils.NullToStr(data
                            .getStringExtra("huiyouAddress"));
                    // The stored address joins two parts with the literal "valvazo" and only the
                    // second part is shown; "Xvalvazo Y" splits into ["X", " Y"] and displays "
                    // Y".
                    String[] names = address.split("valvazo");
                    tv_set_address.setText(names[1]);
                }
                // Result code 4 comes from the nickname screen and carries the new nickname.
                if (resultCode == 4) {
                    String rs = StringUtils.NullToStr(data
                            .getStringExtra("huiyouNicename"));
                    tv_set_nickname.setText(rs);
                }
                break;
            // This code takes PERMISSIONS_GRANTED from PermissionsActivity as the go-ahead and
            // then reopens the gallery or the camera.
            case 9998:
                if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED){
                    showPhotoData();
                }
                break;
            case 9999:
                if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED){
                    showCameraPhoto();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the system crop action on the given image with a 1:1 frame and a 150 by 150 output.
     * return-data asks for the bitmap itself in the result, which arrives under request code 3.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        /* 设置裁剪 */
        intent.putExtra("crop", "true");
        /* 裁剪框比例 */
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
		/* 裁剪后输出图象的大小 */
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Writes the bitmap as a JPEG to HEAD_PATH + head.jpg, but only when external storage is
     * mounted, and creates the folder first. An existing head.jpg is overwritten. The stream is
     * flushed and closed in finally, even when compressing fails.
     */
    private void setPicToView(Bitmap mBitmap) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 检查sd卡是否存在
            FileOutputStream out = null;
            File file = new File(YYGConstant.HEAD_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            // HEAD_PATH is joined by plain concatenation, so it has to end with a separator for
            // head.jpg to land inside the folder created just above.
            String fileName = YYGConstant.HEAD_PATH + "head.jpg";
            try {
                out = new FileOutputStream(fileName);
                // Quality 100 keeps the most detail; the 150 by 150 crop keeps the file small
                // anyway.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     */
    public void copyFile(String oldPath) {
        // Uses the same target file and storage check as setPicToView, so both avatar paths leave
        // the new image at the one path that upHeadPath uploads.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 检查sd卡是否存在
            File file = new File(YYGConstant.HEAD_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            String fileName = YYGConstant.HEAD_PATH + "head.jpg";
            InputStream inStream = null;
            FileOutputStream outStream = null;
            try {
                int bytesum = 0;
                int byteread = 0;
                File oldfile = new File(oldPath);
                // When the source file does not exist, nothing is opened or written.
                if (oldfile.exists()) { //文件存在时
                    inStream = new FileInputStream(oldPath); //读入原文件
                    outStream = new FileOutputStream(fileName);
                    // Copies in 5120-byte chunks until read returns -1. Each write uses the count
                    // actually read, so the last short chunk is written without padding.
                    byte[] buffer = new byte[1024 * 5];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread;
                        outStream.write(buffer, 0, byteread);
                    }
                }
            } catch (Exception e) {
                // A failure is only logged; the caller still goes on to upHeadPath.
                System.out.println("复制单个文件操作出错");
                e.printStackTrace();

            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (outStream != null) {
                        outStream.flush();
                        outStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                // The update extra tells the caller the profile may have changed before this
                // screen closes.
                setResult(RESULT_OK, new Intent().putExtra("update", true));
                finish();
                break;
            case R.id.rl_head_all:
                showAlertDialog(rl_head_all);
                break;
            case R.id.rl_sex_all:
                showSexChooseDialog();
                break;
            case R.id.rl_sheng_ri_all:
                showBottoPopupWindow();
                break;
            case R.id.rl_address_all:
                Intent intent = new Intent(PersonalDataActivity.this,
                        ShoppingAddressActivity.class);
                // The address screen shares REQUEST_CODE 0 with the nickname screen; its RESULT_OK
                // is handled in onActivityResult.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.rl_nickname_all:
                showDialog();
                break;
            case R.id.rl_password_all:
                // A password change starts by requesting a verification code; the next screen
                // opens only if that request succeeds.
                getValidateCode();
                break;
            case R.id.btn_quit:
                showQuitPopupWindow();
                break;
            case R.id.retry:
                // Checks the network again and rebinds the views; if the network is now up, the
                // profile is requested again.
                initViewAndData();
                initview();
                break;
        }
    }
    //点击进行获取验证码,并且进行跳转
    public void getValidateCode(){
        // An account with no stored mobile is handled as a third-party login: the second mobile is
        // used for display and the server is queried by openId. Otherwise the mobile itself is
        // sent. phone_num and update_psw are kept in fields because the callback reads them after
        // this method has returned.
        try{
            String url = YYGConstant.UPDATEPWD;
            Map<String,String> searchMap = new HashMap<>();
            if(UserUtils.getMobile().isEmpty()){
                phone_num = UserUtils.getTwoMobile();
                update_psw = YYGConstant.Login_Third;
                searchMap.put("openId", UserUtils.getOpenId());
            }else {
                phone_num = UserUtils.getMobile();
                update_psw = YYGConstant.Login_Normal;
                searchMap.put("mobile", phone_num);
            }
            HttpUtils.doPostAsyn(url,Request.Method.POST,searchMap, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(ResponsMedo responsMedo) {
                    if (responsMedo.isStatus()) {
                        //获取验证码成功
                        Intent intents = new Intent(PersonalDataActivity.this,NewLoginTwoActivity.class);
                        // The verification screen receives the number, the login kind and the type
                        // label 密码设置.
                        intents.putExtra("phone_num",phone_num);
                        intents.putExtra("update_psw",update_psw);
                        intents.putExtra("type","密码设置");
                        startActivity(intents);
                    } else{
                        CustomToast.showCustomToast(getApplicationContext(),responsMedo.getMassage(), CustomToast.eLength.SHORT);
                    }
                    CommonUtils.dismissLoadingDialog();
                }
            });
        }catch (Exception e){
            CommonUtils.dismissLoadingDialog();
            e.printStackTrace();
            LogUtils.e(getApplicationContext(), e.getMessage());
        }
    }
    /**
     * Posts a logout with no parameters. On success it clears the stored user data and calls
     * CommonUtils.refreshMy; on failure it shows the server message. The loading dialog is
     * dismissed in both cases, and also when the request cannot be started.
     */
    private void doExitUserInfo(){
        try{
            CommonUtils.showLoadingDialog(this);
            HttpUtils.doPostAsyn(YYGConstant.EXIT,Request.Method.POST, null,new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(ResponsMedo responsMedo) {
                    if(responsMedo.isStatus()){
                        UserUtils.cleanUserInfo();
                        CommonUtils.refreshMy();
                    }else {
                        CustomToast.showCustomToast(getApplicationContext(),responsMedo.getMassage(),
                                CustomToast.eLength.SHORT);
                    }
                    CommonUtils.dismissLoadingDialog();
                }
            });
        }catch (Exception e){
            CommonUtils.dismissLoadingDialog();
            e.printStackTrace();
            LogUtils.e(getApplicationContext(), e.getMessage());
        }
    }

    // 加载个人信息数据
    public void loadUserInfo() {
        // Fetches the profile with a GET, parses its datas into PersonalData with Gson and fills
        // each row from the user inside. The loading dialog is dismissed in the callback and also
        // in the catch.
        try {
            CommonUtils.showLoadingDialog(this);
            HttpUtils.doPostAsyn(YYGConstant.USERINFO,Request.Method.GET,null, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(ResponsMedo responsMedo) {
                    // A false status shows the server message and leaves the labels as they were.
                    if (responsMedo.isStatus()) {
                        Gson gson = new Gson();
                        PersonalData mPersonalData = gson.fromJson(
                                responsMedo.getDatas(), PersonalData.class);
                        user = mPersonalData.getUser();
                        // The avatar URL is the image-server base followed by the relative
                        // userheadpath.
                        ImageLoader.getInstance().displayImage(
                                ConfigUtils.getImageServer()
                                        + user.getUserheadpath(), iv_Head,
                                AppApplication.getsImgOpts(R.mipmap.img_blank_title));
                        // Sex codes map as follows: 1 shows 男, 2 shows 女, and any other value or
                        // an empty one shows 未设置.
                        if (StringUtils
                                .isNotEmpty(StringUtils.NullToStr(user
                                        .getSex()))) {
                            if (StringUtils.NullToStr(user.getSex())
                                    .equals("1")) {
                                tv_set_sex.setText("男");
                            } else if (StringUtils.NullToStr(user.getSex())
                                    .equals("2")) {
                                tv_set_sex.setText("女");
                            } else {
                                tv_set_sex.setText("未设置");
                            }
                            rl_sex_all.setClickable(true);
                        } else {
                            tv_set_sex.setText("未设置");
                        }
                        if (StringUtils
                                .isNotEmpty(StringUtils.NullToStr(user
                                        .getBirthday()))) {
                            tv_set_sheng_ri.setText(StringUtils.NullToStr(user.getBirthday()));
                        } else {
                            tv_set_sheng_ri.setText("未设置");
                        }
                        if (StringUtils
                                .isNotEmpty(StringUtils.NullToStr(user
                                        .getAddress()))) {
                            String address = StringUtils.NullToStr(user.getAddress());
                            String[] names = address.split("valvazo");
                            // Only the text after the "valvazo" separator is displayed, as in the
                            // address result in onActivityResult.
                            if (names != null && names.length > 1) {
                                tv_set_address.setText(names[1]);
                            }else {
                                tv_set_address.setText("未设置");
                            }
                        } else {
                            tv_set_address.setText("未设置");
                        }
                        if (StringUtils
                                .isNotEmpty(StringUtils.NullToStr(user
                                        .getNickname()))) {
                            // A nickname can be set only once. When one exists, the row is
                            // disabled. When it is empty, the row is enabled and its click
                            // listener is attached again.
                            tv_set_nickname.setText(StringUtils.NullToStr(user.getNickname()));
                            rl_nickname_all.setClickable(false);
                            rl_nickname_all.setEnabled(false);
                        } else {
                            tv_set_nickname.setText("未设置");
                            rl_nickname_all.setEnabled(true);
                            rl_nickname_all.setOnClickListener(PersonalDataActivity.this);
                        }
                        //判断id的值
                        if (StringUtils
                                .isNotEmpty(StringUtils.NullToStr(user
                                        .getQqopenid()))) {
                            // QQ is checked before WeChat. In both third-party branches, the phone
                            // label ends up as the bound mobile with the row disabled, or as 未设置
                            // with the row enabled so a number can be added.
                            tv_set_id.setText(StringUtils.NullToInt(user.getUserid()) + "");
                            tv_set_phone_num.setText("来自QQ登录");
                            if (StringUtils
                                    .isNotEmpty(StringUtils.NullToStr(user
                                            .getMobile()))) {
                                rl_phone_num_all.setEnabled(false);
                                tv_set_phone_num.setText(StringUtils.NullToStr(user.getMobile()));
                            }else {
                                tv_set_phone_num.setText("未设置");
                                rl_phone_num_all.setEnabled(true);
                            }
                        } else if (StringUtils.isNotEmpty(StringUtils.NullToStr(user.getWxopenid()))) {
                            tv_set_id.setText(StringUtils.NullToInt(user.getUserid()) + "");
                            tv_set_phone_num.setText("来自微信登录");
                            if (StringUtils.isNotEmpty(StringUtils.NullToStr(user.getMobile()))) {
                                rl_phone_num_all.setEnabled(false);
                                tv_set_phone_num.setText(StringUtils.NullToStr(user.getMobile()));
                            }else {
                                tv_set_phone_num.setText("未设置");
                                rl_phone_num_all.setEnabled(true);
                            }
                        }else {
                            // An ordinary account shows its mobile, and the phone row stays
                            // disabled.
                            tv_set_id.setText(StringUtils.NullToInt(user.getUserid()) + "");
                            tv_set_phone_num.setText(StringUtils.NullToStr(user.getMobile()));
                            tv_set_phone_num.setText(StringUtils.NullToStr(user.getMobile()));
                            rl_phone_num_all.setEnabled(false);
                        }
                        // An empty password shows 未设置 together with the red marker; a set password
                        // shows 修改密码 and hides the marker.
                        if (StringUtils.isNotEmpty(StringUtils.NullToStr(user.getPassword()))){
                            tv_set_password.setText("修改密码");
                            iv_red_icon.setVisibility(View.GONE);
                        } else {
                            tv_set_password.setText("未设置");
                            iv_red_icon.setVisibility(View.VISIBLE);
                        }
                    }else{
                        CustomToast.showCustomToast(getApplicationContext(), responsMedo.getMassage(),
                                CustomToast.eLength.SHORT);
                    }
                    CommonUtils.dismissLoadingDialog();
                }
            });
        } catch (Exception e) {
            CommonUtils.dismissLoadingDialog();
            e.printStackTrace();
            LogUtils.e(getApplicationContext(), e.getMessage());
        }
    }

    /**
     * 修改昵称的提示框
     */
    public void showDialog() {
        // Warns that the nickname cannot be changed afterwards, and opens NickNameActivity under
        // REQUEST_CODE only on confirm. Its result code 4 is handled in onActivityResult.
        CommonUtils.showSureDialog(mContext, "提示", "用户昵称修改后将无法再次修改", "确认",
                new CommonUtils.SureDialogCallBack() {

                    @Override
                    public void sureClick() {
                        Intent inten = new Intent();
                        inten.setClass(PersonalDataActivity.this, NickNameActivity.class);
                        startActivityForResult(inten, REQUEST_CODE);
                    }
                });
    }

    /**
     * 弹出性别选择对话框
     */
    private void showSexChooseDialog() {
        // The layout is set only after show(), when the dialog window exists, and the rows are
        // looked up from the dialog after that.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.Dialog).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_sex);
        final RelativeLayout rl_man = (RelativeLayout) dialog.findViewById(R.id.rl_man);
        final RelativeLayout rl_women = (RelativeLayout) dialog.findViewById(R.id.rl_women);
        RelativeLayout rl_select = (RelativeLayout) dialog.findViewById(R.id.rl_select);
        final TextView tv_man = (TextView) dialog.findViewById(R.id.tv_man);
        final TextView tv_women = (TextView) dialog.findViewById(R.id.tv_women);
        rl_man.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label changes before the server answers. sexType is assigned before
                // setUserSex because that method reads the field.
                tv_set_sex.setText("男");
                tv_man.setTextColor(getResources().getColor(R.color.cs_light_blue));
                // Dismisses 500 ms later, so the highlighted choice stays visible for a moment.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);

                sexType = 1;
                setUserSex();
            }
        });
        rl_women.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_set_sex.setText("女");
                tv_women.setTextColor(getResources().getColor(R.color.cs_light_blue));
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
                sexType = 2;
                setUserSex();
            }
        });
        // This row only closes the dialog and sends nothing.
        rl_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The date chosen on confirm, as wheel text; setUserBirthday reads it, so it must be assigned
     * before that call.
     */
    private String beginTime;
    private WheelMain wheelMainDate;
    /**
     * Pattern used to check wheel output on confirm, for example 1990-01-01.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 底部选择日期
     */
    private void showBottoPopupWindow() {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = manager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        // The popup spans the full screen width in pixels.
        int width = outMetrics.widthPixels;

        View menuView = LayoutInflater.from(this).inflate(R.layout.show_popup_window, null);
        final PopupWindow mPopupWindow = new PopupWindow(menuView, width, LayoutParams.WRAP_CONTENT);
        ScreenInfo screenInfoDate = new ScreenInfo(this);
        wheelMainDate = new WheelMain(menuView, true);
        // The wheel is given the screen height measured by ScreenInfo.
        wheelMainDate.screenheight = screenInfoDate.getHeight();
        String time = DateUtils.currentMonth().toString();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(time));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // The wheel opens at year 1990, month index 0, day 1, with hour and minute set to 1.
        int year = 1990;
        int month = 0;
        int day = 1;
        int hours = 1;
        int minute = 1;
        wheelMainDate.initDateTimePicker(year, month, day, hours, minute);
        // The opening value is captured before the user scrolls and is parsed again on confirm.
        final String currentTime = wheelMainDate.getTime().toString();
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_circle_radius));
        // Anchored at the bottom centre of the window that holds ll_one.
        mPopupWindow.showAtLocation((View) findViewById(R.id.ll_one), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 添加pop窗口关闭事件，设置屏幕透明度恢复1.0f
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        // Dims the activity to 0.4 opacity while the popup is open; both buttons and the dismiss
        // listener restore it to 1.0.
        backgroundAlpha(0.4f);
        TextView tv_cancle = (TextView) menuView.findViewById(R.id.tv_cancle);
        TextView tv_ensure = (TextView) menuView.findViewById(R.id.tv_ensure);
        tv_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        tv_ensure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both strings must parse as yyyy-MM-dd. A ParseException skips the upload and the
                // label update, but the popup still closes below.
                beginTime = wheelMainDate.getTime().toString();
                try {
                    dateFormat.parse(currentTime);
                    dateFormat.parse(beginTime);
                    setUserBirthday();
                    tv_set_sheng_ri.setText(DateUtils.formatDateString(beginTime, "yyyy-MM-dd"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Restores full window opacity however the popup closes, including an outside touch.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        //在dismiss中恢复透明度
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */

    private void backgroundAlpha(float bgAlpha) {
        // Sets the whole activity window's alpha in the range 0.0 to 1.0; 0.4 dims it behind a
        // popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 底部弹出退出登录界面
     */

    private void showQuitPopupWindow() {
        View menuView = LayoutInflater.from(this).inflate(R.layout.popupwindow_quit, null);
        // A full-width bottom sheet; the empty BitmapDrawable background lets outside touches
        // dismiss it.
        final PopupWindow mPopupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation((View) findViewById(R.id.ll_one), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 添加pop窗口关闭事件，设置屏幕透明度恢复1.0f
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        backgroundAlpha(0.4f);
        RelativeLayout rl_quit = (RelativeLayout) menuView.findViewById(R.id.rl_quit);
        RelativeLayout rl_cancle = (RelativeLayout) menuView.findViewById(R.id.rl_cancle);
        rl_quit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The popup closes and the window returns to full opacity before the logout
                // request starts.
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                doExitUserInfo();
            }
        });
        rl_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Uploads HEAD_PATH + head.jpg as the file field userheadpath with an empty parameter map, so
     * setPicToView or copyFile must write it first. On success, initViewAndData reloads the
     * profile so the avatar shown comes from the server. A failure either shows the server message
     * or, if the call throws, a failure toast.
     */
    public void upHeadPath() {
        Map<String, File> files = new HashMap<>();

        File file = new File(YYGConstant.HEAD_PATH + "head.jpg");
        files.put("userheadpath", file);
        try {
            HttpUtils.doUploadFileRequest(YYGConstant.UPDATEUSERHEADPATH, files, new HashMap<String, String>(), new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(ResponsMedo responsMedo) {
                    if (responsMedo.isStatus()) {
                        CustomToast.showCustomToast(mContext,"头像上传成功", CustomToast.eLength.SHORT);
                        initViewAndData();
                    } else
                        CustomToast.showCustomToast(mContext, responsMedo.getMassage(), CustomToast.eLength.SHORT);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(mContext, e.getMessage());
            CustomToast.showCustomToast(mContext, "头像上传失败", CustomToast.eLength.SHORT);
        }
    }

    private void setUserSex() {
        Map<String, String> searchMap = new HashMap<String, String>();
        // Sends sexType as text, for example 2 becomes "2", which loadUserInfo later reads back as
        // 女.
        searchMap.put("sex", sexType + "");
        try {
            HttpUtils.doPostAsyn(YYGConstant.UPDATE_SEX,Request.Method.POST, searchMap ,new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(ResponsMedo responsMedo) {
                    // On success, a plain Toast confirms the change; otherwise the server message
                    // is shown in a CustomToast.
                    if (responsMedo.isStatus()) {
                        Toast.makeText(mContext, "设置性别成功", Toast.LENGTH_SHORT).show();
                    }else{
                        CustomToast.showCustomToast(mContext, responsMedo.getMassage(), CustomToast.eLength.SHORT);
                    }
                    CommonUtils.dismissLoadingDialog();
                }
            });
        } catch (Exception e) {
            CommonUtils.dismissLoadingDialog();
            e.printStackTrace();
            LogUtils.e(getApplicationContext(), e.getMessage());
        }
    }

    private void setUserBirthday() {
        Map<String, String> searchMap = new HashMap<String, String>();
        // Sends beginTime reformatted as yyyy-MM-dd by DateUtils.formatDateString, the same form
        // the label shows.
        searchMap.put("birthday", DateUtils.formatDateString(this.beginTime, "yyyy-MM-dd"));
        try {
            HttpUtils.doPostAsyn(YYGConstant.UPDATE_BIRTHDAY,Request.Method.POST, searchMap ,new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(ResponsMedo responsMedo) {
                    if (responsMedo.isStatus()) {
                        Toast.makeText(mContext, "设置生日成功", Toast.LENGTH_SHORT).show();
                    }else{
                        CustomToast.showCustomToast(mContext, responsMedo.getMassage(), CustomToast.eLength.SHORT);
                    }
                    CommonUtils.dismissLoadingDialog();
                }
            });
        } catch (Exception e) {
            CommonUtils.dismissLoadingDialog();
            e.printStackTrace();
            LogUtils.e(getApplicationContext(), e.getMessage());
        }
    }

}
