/*
 * Reminds the user of a needed permission, using the shared confirm layout with its title and
 * button texts replaced. Neither version can be cancelled by back or an outside touch, so the user
 * must pick a button, and both show themselves once built. The Context version draws as a system
 * overlay and can open usage access settings. The MainActivity version either opens a setup guide
 * or requests overlay permission.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.activity.MainActivity;
import com.lornerex.ads.AppUtils;
import com.lornerex.ads.FontHelper;
import com.lornerex.ads.ToastHelper;

public class PermissionRemindDialog extends Dialog {
    
    private MainActivity mainActivity;

    public PermissionRemindDialog(Context context, boolean showSettings) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The overlay window type depends on the Android version: TYPE_SYSTEM_ALERT before Oreo
        // and TYPE_APPLICATION_OVERLAY from Oreo on, because Oreo rejects the older type for app
        // overlays. This lets the dialog appear from a non-activity context.
        if(!FontHelper.isOreoOrLater()){
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }else{
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        setContentView(R.layout.dialog_deactive);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView btncancel = findViewById(R.id.btCancel);
        TextView btnok = findViewById(R.id.btOK);

        TextView title = findViewById(R.id.txtTitle);
        title.setText(R.string.str_permission_remind);

        btnok.setText(R.string.str_ok);
        btncancel.setText(R.string.str_cancel);


        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PermissionRemindDialog.this.dismiss();
            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // When showSettings is false, OK only dismisses. When it is true, OK opens usage
                // access settings and repeats the reminder as a long toast.
                if(showSettings){
                    AppUtils.openUsageAccessSettings(context);
                    ToastHelper.showAtBottomWithDuration(context, context.getString(R.string.str_permission_remind), Toast.LENGTH_LONG);
                }

                PermissionRemindDialog.this.dismiss();
            }
        });

        show();
    }

    public PermissionRemindDialog(MainActivity activity) {
        super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        
        this.mainActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_deactive);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView btncancel = findViewById(R.id.btCancel);
        TextView btnok = findViewById(R.id.btOK);

        TextView title = findViewById(R.id.txtTitle);
        title.setText(R.string.str_permission_remind);

        btnok.setText(R.string.str_ok);
        btncancel.setText(R.string.str_cancel);


        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel also turns the main switch off in MainActivity before dismissing.
                mainActivity.uncheckMainSwitch();
                PermissionRemindDialog.this.dismiss();
            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If overlay permission is already granted, OK opens the setup guide page in a
                // custom tab; if not, it asks MainActivity to request that permission first.
                if(AppUtils.canDrawOverlays(mainActivity)){
                    AppUtils.openCustomTab(mainActivity,"https://guide.example/setup-guide/vivo");
                    ToastHelper.showAtBottomWithDuration(mainActivity, mainActivity.getString(R.string.str_permission_remind), Toast.LENGTH_LONG);
                }else{
                    mainActivity.requestOverlayPermission();
                }

                PermissionRemindDialog.this.dismiss();
            }
        });

        show();
    }

}
