/*
 * Base activity for camera screens. Each instance registers with CameraManager2 while it is alive,
 * so all of them can be finished together. It asks for translucent status and navigation bars and
 * forwards toast and progress-dialog calls to its ActivityHelper.
 */
package com.lorvenor.beidou_android.camera;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.lorvenor.beidou_android.base.BaseActivity;

public class CameraBaseActivity extends BaseActivity implements ActivityResponsable
{
	private ActivityHelper mActivityHelper;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so CameraManager2 only tracks instances that
        // have not been destroyed.
        CameraManager2.getInst().addActivity(this);
        mActivityHelper = new ActivityHelper(this);
        
        // 透明状态栏
        initWindow();
    }
    
    private void initWindow() {
        // The translucent bar flags exist only from API 19, so older versions keep opaque bars.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        CameraManager2.getInst().removeActivity(this);
    }
    
    @Override
	public void toast(String str, int duration) {
		mActivityHelper.toast(str, duration);
	}
  
  @Override
  public void showProgressDialog(final String str){
    mActivityHelper.showProgressDialog(str);
  }
	
  @Override
  public void dismissProgressDialog(){
    mActivityHelper.dismissProgressDialog();
  }
}
