/*
 * Shows the registry's quick actions as a grid in an untitled dialog with a transparent
 * background, which displays itself as soon as it is built. A tap passes the constructor's type
 * value and the tapped grid position to the listener, then closes the dialog.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.actions.ActionRegistry;
import com.lornerex.adapter.ActionSelectAdapter;

public class ActionListDialog extends Dialog {
    public ActionListDialog(Context context, final int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.select_action_layout);
        GridView gridView = findViewById(R.id.select_action_gv_icon);
        Log.d("TEST", "Action list : "+ActionRegistry.getQuickActions().size());
        ActionSelectAdapter adapter = new ActionSelectAdapter(context, 0, ActionRegistry.getQuickActions());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the list from getQuickActions(). The listener must be set
                // through setListener before the first tap, because it is used here without a null
                // check.
                ActionListDialog.this.listener.onActionPicked(type, i);
                dismiss();
            }
        });
        show();
    }

    private OnActionPickedListener listener;

    public void setListener(OnActionPickedListener listener){
        this.listener = listener;
    }

    public interface OnActionPickedListener{
        void onActionPicked(int type, int position);
    }


}
