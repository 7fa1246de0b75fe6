package com.velvato.game.sdks;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 
 * SDK方法接口
 * 
 *注意   SDK的 GameSDKInterface 都要保持此方法名一致
 *
 *
 */
public class GameSDKInterface {
	/**
	 * 初始化方法
	 */
	public void init(){
		
	}
	
	/**
	 * Receives the activity's saved state so subclasses can restore sessions. Called from the
	 * activity's onCreate through the manager, before the game calls init.
	 */
	public void init2(Bundle savedInstanceState){
		
	}
	
	/**
	 * 登录
	 */
	public void login(){
		
	}
	
	public void auth(String msg){
		
	}
	
	/**
	 * 注销
	 */
	public void logout(){
		
	}
	
	/**
	 * 切换账号
	 */
	public void switchAccount(){
		
	}
	
	/**
	 * The default quits the whole process. Subclasses override it to show their own exit flow
	 * instead.
	 */
	public void quitGame(){
		System.exit(0);
	}
	
	/**
	 * 支付
	 * @param param  
	 */
	public void pay(String param){
		
	}
	
	/**
	 * 用户中心
	 */
	public void userCenter(){
		
	}
	
	public void pause()
	{
		
	}

	public void resume()
	{

	}
	
	public void stop()
	{

	}
	
	public void start()
	{
		
	}
	
	public void restart(){
		
	}
	
	public void finish()
	{
		
	}
	
	/**
	 * 销毁
	 */
	public void destroy()
	{
		
	}
	
	/**
	 * 生命周期
	 * @param newConfig
	 */
	public void configurationChanged(Configuration newConfig)
	{

	}
	
	/**
	 * 保存
	 * @param outState
	 */
	public void saveInstanceState(Bundle outState)
	{

	}
	/**
	 * 实名注册
	 */
	public void realNameRegister(){
		
	}
	
	/**
	 * 进入游戏
	 * @param msg
	 */
	public void enterScene(String msg){
		
	}
	
	public void setGoodsCode(String msg){
		
	}
	
	/**
	 * 支付回调
	 * @param msg
	 */
	public void payFeedback(String msg){
		
	}
	
	/**
	 * 创建角色
	 * @param msg
	 */
	public void createRole(String msg){
		
	}
	
	public void loginStastic(String msg){
		
	}
	
	/**
	 * 角色升级
	 * @param msg
	 */
	public void roleUpgrade(String msg){
		
	}
	
	/**
	 * 上传分数
	 * @param topnid
	 * @param socre
	 */
	public void uploadScore(String topnid,String socre){
		
	}
	
	public void setUid(String uid){
		
	}
	
	public void facebookShare(String title,String imgPath,String content,String codeUrl){
		
	}
	
	/**
	 * An empty string means no fixed type, and the manager keeps the type set by setSDKType.
	 */
	public String getSdkType()
	{
		return "";
	}
	
	/**
	 * An empty string makes the manager fall back to the "api_key" meta value.
	 */
	public String getPushKey()
	{
		return "";
	}

	/**
	 * Generic entry for platform-specific actions. The default ignores every action.
	 */
	public void extFunc(String actionName, String msg){
		
	}	
	public void onWindowFocusChanged(boolean hasFocus){
		
	}
	
	
	/**
	 * 面板返回信息传送到SDK
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}
	
	public void onNewIntent(Intent intent)
	{
		
	}
	
	public void backPressed()
	{
		
	}
}
