/*
 * Builds a full-screen frame from activity_main with an empty RelativeLayout stacked on top for
 * the splash ad, then lets a SharedPreferences flag choose between the privacy and permission
 * prompt and going straight to the ad. Ad callbacks, a WeakHandler timeout message and the
 * permission result all lead to StartGame, which posts DoStartGame 500 ms later.
 */
package com.valmetor.princess.cake;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetor.princess.cake.ad.AdManager;
import com.valmetor.princess.cake.ad.provider.AdConfig;
import com.valmetor.princess.cake.ad.util.WeakHandler;
import com.renratia.R;
import com.renratia.activity.RenraTiaNativeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch screen. It shows the privacy prompt on first run, then a splash ad, then opens
 * RenraTiaNativeActivity. Every path ends in StartGame, and started limits the launch to once.
 */
public class MainActivity extends Activity implements WeakHandler.IHandler{
    private static boolean debug = AdManager.debug;
    /**
     * Splash ad container, created in onCreate before any ShowSplashAd call receives it.
     */
    private RelativeLayout m_adParent=null;
    /**
     * Several paths can each post a StartGame (ad failure, dismissal, timeout), so this flag turns
     * every later DoStartGame into a no-op.
     */
    private boolean started = false;
    /**
     * Set once the splash appears; handleMsg checks it so the timeout does not close a splash that
     * is showing.
     */
    private boolean m_adshow = false;
    private final WeakHandler mHandler = new WeakHandler(this);

    /**
     * Shared by every ShowSplashAd call: a shown ad sets m_adshow, failure and dismissal both end
     * in StartGame, and a click changes nothing.
     */
    AdManager.AdCallback m_callback = new AdManager.AdCallback(){
        @Override
        public void onAdShow() {
            Log.d("cake","MainActivity onAdShow");
            OnAdShow();
        }

        @Override
        public void onAdFailed() {
            Log.d("cake","MainActivity onAdFailed");
            StartGame();
        }

        @Override
        public void onAdClicked() {
            Log.d("cake","MainActivity onAdClicked");
        }

        @Override
        public void onAdDismissed() {
            Log.d("cake","MainActivity onAdDismissed");
            StartGame();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout frameLayout = new FrameLayout(this);
        Log.d("cake","MainActivity onCreate");

        //获取屏幕宽高像素
        DisplayMetrics scm = getResources().getDisplayMetrics();

        //使布局占满全屏
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scm.widthPixels, scm.heightPixels);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        // The layout is looked up by name at run time in this package; a null parent drops the
        // root's XML layout params, so the params built above apply.
        ViewGroup view = (ViewGroup)getLayoutInflater().inflate(getResources().getIdentifier("activity_main", "layout", getPackageName()), null);
        frameLayout.addView(view, 0, params);
        frameLayout.setBackgroundColor(Color.WHITE);
        // Added after the inflated layout, so it is drawn above it and the splash covers the
        // prompt.
        m_adParent = new RelativeLayout(this);
        frameLayout.addView(m_adParent,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        setContentView(frameLayout);
        // Runs before showPrivacyDialog, which can reach ShowSplashAd straight away when the
        // prompt was accepted on an earlier launch.
        AdManager.InitTTSdk(this);
        // This id comes from the imported R while the other views use the fully qualified R; a
        // missing id gives null and setText throws.
        TextView title = findViewById(R.id.title);
        title.setText("欢迎您使用"+ getTitle());

        showPrivacyDialog();
    }

    private void showPrivacyInfo(){
        TextView privacy = findViewById(com.evdedex.hairstyle.R.id.privancy);
        SpannableString content = new SpannableString("我们依据最新的监管要求更新了本应用的《隐私政策》和《用户协议》，请确认您进入应用前已阅读并同意其中的内容。");
        // Offsets count characters: 18 to 24 spans the first bracketed title, brackets included,
        // and 25 to 31 the second, so any edit to the sentence must move these numbers.
        content.setSpan(new URLSpan(AdConfig.GetPrivancy()),18,24,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new URLSpan(AdConfig.GetUserLicence()),25,31,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy.setText(content);
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        TextView permission_txt = findViewById(com.evdedex.hairstyle.R.id.permission_txt);
        permission_txt.setText(Html.fromHtml("需要您授权以下权限来保证正常使用：<br><strong><b>存储空间</b></strong>权限，方便保存游戏的资源配置；" +
                "部分手机会需要获取<strong><b>设备信息</b></strong>权限以及<strong><b>位置信息</b></strong>权限，用于为您推荐合适的内容."));
        Button ok = findViewById(com.evdedex.hairstyle.R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContinueGame(true);
            }
        });
        TextView cancel = findViewById(com.evdedex.hairstyle.R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closes without saving the flag, so the prompt appears again on the next launch.
                finish();
            }
        });
    }

    public void showPrivacyDialog() {
        SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The flag defaults to true, so a fresh install sees the prompt; ContinueGame stores
        // false.
        boolean show = sp.getBoolean("show_privacy", true);
        if (show) {
            showPrivacyInfo();
        } else {
            View permission = findViewById(com.evdedex.hairstyle.R.id.permission);
            permission.setVisibility(View.INVISIBLE);
            View loading = findViewById(com.evdedex.hairstyle.R.id.loading);
            loading.setVisibility(View.VISIBLE);
            ContinueGame(false);
            return;
        }
    }

    private void ContinueGame(boolean request){
        SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // commit writes synchronously, so the prompt is not shown again even if the process ends
        // during the permission dialog.
        sp.edit().putBoolean("show_privacy", false).commit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request) {
            //6.0才用动态权限
            checkAndRequestPermission();
            return;
        }
        if (!AdManager.ShowSplashAd(this,m_adParent,m_callback)){
            StartGame();
        }
        else{
            // If onAdShow has not come within 6000 ms, handleMsg starts the game; the permission
            // paths use 5000 ms.
            mHandler.sendEmptyMessageDelayed(1, 6000);
            if (debug) Toast.makeText(this, "ShowSplashAd", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the API 23 calls checkSelfPermission and requestPermissions; ContinueGame only calls it
     * when SDK_INT is at least M. Storage and camera are checked one by one.
     */
    @TargetApi(23)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.CAMERA);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            if (AdManager.ShowSplashAd(this,m_adParent,m_callback)){
                mHandler.sendEmptyMessageDelayed(1, 5000);
            }
            else{
                StartGame();
            }
            if (debug) Toast.makeText(this, "ShowSplashAd", Toast.LENGTH_LONG).show();
        } else {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AdManager.ShowSplashAd(this,m_adParent,m_callback)){
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
        else{
            StartGame();
        }
        if (debug) Toast.makeText(this, "ShowSplashAd", Toast.LENGTH_LONG).show();
    }

    /**
     * finish removes this screen so Back does not return to it; started stops a second launch when
     * more than one StartGame was posted.
     */
    private void DoStartGame(){
        if (debug) Toast.makeText(this, "DoStartGame", Toast.LENGTH_LONG).show();
        if (!started){
            Intent intent=new Intent(MainActivity.this,RenraTiaNativeActivity.class);
            startActivity(intent);
            finish();
            started = true;
        }
    }

    /**
     * Each call posts its own runnable on a new Handler for the calling thread's looper, so two
     * calls queue two DoStartGame runs.
     */
    private void StartGame(){
        Handler handler = new Handler();
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                DoStartGame();
            }
        };
        handler.postDelayed(runnable,500);
    }

    private void OnAdShow(){
        if (debug) Toast.makeText(this, "OnAdShow", Toast.LENGTH_LONG).show();
        // With m_adshow set below, a timeout that still reaches handleMsg does nothing.
        mHandler.removeCallbacksAndMessages(null);
        m_adshow = true;
    }

    @Override
    public void handleMsg(Message msg) {
        // what 1 is the splash timeout sent from ContinueGame and the permission paths.
        if (msg.what==1) {
            if(m_adshow==false){
                StartGame();
                if (debug) Toast.makeText(this, "splash delay", Toast.LENGTH_LONG).show();
            }
        }
    }
}
