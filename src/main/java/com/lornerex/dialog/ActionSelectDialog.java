/*
 * Lists the registry's default actions in a grid dialog that shows itself, and passes the chosen
 * index to a listener. Actions the running Android version cannot perform are refused. The adapter
 * and the click handler share the same actions list, so a grid position maps directly to a list
 * entry.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.actions.ActionRegistry;
import com.lornerex.adapter.ActionSelectAdapter;
import com.lornerex.ads.FontHelper;
import com.lornerex.ads.ToastHelper;
import com.lornerex.datamodel.ActionItem;

import java.util.ArrayList;

public class ActionSelectDialog extends Dialog {
    private OnItemSelectedListener listener;
    private ArrayList<ActionItem> actions;

    public ActionSelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.select_action_layout);

        GridView gridView = findViewById(R.id.select_action_gv_icon);

        actions = ActionRegistry.getDefaultActions();
        final ActionSelectAdapter adapter = new ActionSelectAdapter(context, 0, actions);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ActionItem item = actions.get(i);
                String androidOS = Build.VERSION.RELEASE;
                // Some actions need a minimum API level
                if (item != null && (((item.getAction() == 1021 || item.getAction() == 1023) && !FontHelper.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) || ((item.getAction() == 1030) && !FontHelper.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP_MR1)))) {
                    ToastHelper.showAtBottomWithDuration(context, context.getString(R.string.str_not_support, androidOS), Toast.LENGTH_SHORT);
                } else {
                    // The listener must have been set through setListener before a tap gets here.
                    listener.onItemSelected(i);
                    dismiss();
                }
            }
        });
        show();

    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
