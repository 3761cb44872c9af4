/*
 * Keeps ad and app settings in static fields shared across the process: ids for the TT and QQ ad
 * sources, a version pair, a package name, a click_able count and the qq_first flag, each read and
 * replaced through a Get/Set pair. App name, package tag, page addresses, a timestamp and the
 * debug answer are fixed returns with no setter.
 */
package com.valmetor.princess.cake.ad.provider;

import com.valmetor.princess.cake.ad.AdManager;

public class AdConfig {
    /**
     * Default package name; SetCustomPackage can replace it at run time.
     */
    static String custom_package = "com.valmetor.princess.cake";
    /**
     * Both version values start at 0 and change only through their setters.
     */
    static int version_code = 0;//当前版本号
    static int custom_version = 0;
    /**
     * Starts from AdManager.debug when the class loads; SetQQFirst replaces it later.
     */
    static boolean qq_first = AdManager.debug;//qq优先
    /**
     * Starts at 30; SetClickAble stores any int as given.
     */
    static int click_able = 30;
    static String ttKey = "YOUR_TT_APP_ID";
    static String ttSplash = "YOUR_TT_SPLASH_ID";
    static String ttBanner = "YOUR_TT_BANNER_ID";
    static String ttInt = "YOUR_TT_INTERSTITIAL_ID";
    static String ttVideo = "YOUR_TT_VIDEO_ID";
    static String QQKey = "";
    static String QQSplash = "";
    static String QQBanner = "";
    static String QQInt = "";
    static String QQVideo = "";

    public static int GetClickAble(){
        return click_able;
    }

    public static void SetClickAble(int clickable){
        click_able = clickable;
    }

    public static boolean QQFirst(){
        return qq_first;
    }

    /**
     * Overrides the debug-derived starting value of qq_first.
     */
    public static void SetQQFirst(boolean qqFirst){
        qq_first = qqFirst;
    }

    public static int GetVersionCode(){
        return version_code;
    }

    public static void SetVersionCode(int version){
        version_code = version;
    }

    public static int GetCustomVersion() {
        return custom_version;
    }

    public static void SetCustomVersion(int version) {
        custom_version = version;
    }

    public static String GetCustomPackage() {
        return custom_package;
    }

    public static void SetCustomPackage(String pack) {
        custom_package = pack;
    }

    public static String GetTTKey(){
        return ttKey;
    }

    public static void SetTTKey(String key){
        ttKey = key;
    }

    public static String GetTTSplash(){
        return ttSplash;
    }

    public static void SetTTSplash(String key){
        ttSplash = key;
    }

    public static String GetTTBanner(){
        return ttBanner;
    }

    public static void SetTTBanner(String key){
        ttBanner = key;
    }

    public static String GetTTInt(){
        return ttInt;
    }

    public static void SetTTInt(String key){
        ttInt = key;
    }

    public static String GetTTVideo(){
        return ttVideo;
    }

    public static void SetTTVideo(String key){
        ttVideo = key;
    }

    public static String GetQQKey(){
        return QQKey;
    }

    public static void SetQQKey(String key){
        QQKey = key;
    }

    public static String GetQQSplash(){
        return QQSplash;
    }

    public static void SetQQSplash(String key){
        QQSplash = key;
    }

    public static String GetQQBanner(){
        return QQBanner;
    }

    public static void SetQQBanner(String key){
        QQBanner = key;
    }

    public static String GetQQInt(){
        return QQInt;
    }

    public static void SetQQInt(String key){
        QQInt = key;
    }

    public static String GetQQVideo(){
        return QQVideo;
    }

    public static void SetQQVideo(String key){
        QQVideo = key;
    }

    public static String GetAppName(){
        return "小天才理发师";
    }

    /**
     * A fixed tag, separate from custom_package and from the package name Android reports for the
     * app.
     */
    public static String GetPackageName(){
        return "com_rainbow_hair";
    }

    public static String GetUrl(){
        return "http://static.appmaker.example/";
    }

    public static String GetReport(){
        return "http://static.appmaker.example/report.html";
    }

    /**
     * Returns a fixed timestamp string rather than the current time.
     */
    public static String GetAdTime(){
        return "2021-08-06 17:31:11";
    }

    /**
     * MainActivity links the first bracketed title in its privacy text to this address.
     */
    public static String GetPrivancy(){
        return "http://static.appmaker.example/rprivate.html";
    }

    /**
     * Linked from the second bracketed title in the same privacy text.
     */
    public static String GetUserLicence(){
        return "http://static.appmaker.example/ruser.html";
    }

    /**
     * Always false, independent of AdManager.debug, which qq_first and MainActivity read.
     */
    public static boolean IsDebug() {
        return false;
    }
}
