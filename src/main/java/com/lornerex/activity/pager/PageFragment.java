package com.lornerex.activity.pager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.actions.ActionRegistry;
import com.lornerex.activity.PanelSettingActivity;
import com.lornerex.adapter.ActionSettingAdapter;
import com.lornerex.ads.AppUtils;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.dialog.ActionSelectDialog;
import com.lornerex.service.LorneRexService;

import java.util.ArrayList;

/**
 * One page of the panel layout screen: page 0 edits the main panel, page 1 the settings panel.
 * A tapped slot gets the action picked in ActionSelectDialog; the list is saved and the service
 * reloads it.
 */
public class PageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int page = getArguments().getInt("page");
        final LorneRexApplication app = (LorneRexApplication) requireActivity().getApplicationContext();
        // Only the service loads the lists otherwise, so this process reads them here.
        app.loadActionLists();
        final ArrayList<ActionItem> items = page == 0 ? app.getMainActions() : app.getSettingActions();

        View view = inflater.inflate(R.layout.fragment_page, container, false);
        GridView grid = view.findViewById(R.id.page_grid);
        grid.setAdapter(new ActionSettingAdapter(requireActivity(), 0, items));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                ActionSelectDialog dialog = new ActionSelectDialog(requireActivity());
                dialog.setListener(new ActionSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        items.set(position, ActionRegistry.getDefaultActions().get(index));
                        app.saveActionList(page == 0 ? "list_main" : "list_setting", items);
                        if (AppUtils.canDrawOverlays(app)) {
                            Intent intent = new Intent(app, LorneRexService.class);
                            intent.setAction("com.truiton.foregroundservice.action.startforeground");
                            app.startService(intent);
                        }
                        ((PanelSettingActivity) requireActivity()).refreshPages();
                    }
                });
            }
        });
        return view;
    }
}
