/*
 * Binds each NavDrawerItem to a row inflated from drawer_list_item, reusing convertView when the
 * list offers one. All settings icons and texts share the one listener passed to the constructor,
 * so that listener gets only the clicked view to tell the rows apart.
 */
package cvu.development.kiss.UI.Navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cvu.development.kiss.R;

import java.util.List;

/**
 * The rows of the navigation drawer: icon, title and, where the item has one, a settings icon.
 */
public class NavDrawerListAdapter extends ArrayAdapter<NavDrawerItem> {

    private View.OnClickListener _SettingsIconOnClickListener;

    public NavDrawerListAdapter(Context context, List<NavDrawerItem> navDrawerItems, View.OnClickListener settingsIconOnClickListener) {
        super(context, R.layout.drawer_list_item, navDrawerItems);
        _SettingsIconOnClickListener = settingsIconOnClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);

        // getItem reads the list given to the constructor, so position follows that list's order.
        NavDrawerItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.drawerIcon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.drawerTitle)).setText(item.getTitle());
        ImageView settingsIcon = (ImageView) convertView.findViewById(R.id.drawerSettingsIcon);
        TextView settingsText = (TextView) convertView.findViewById(R.id.drawerSettingsText);
        // A settings icon id of 0 means the item has no settings entry.
        if (item.getSettingsIcon() != 0) {
            settingsIcon.setImageResource(item.getSettingsIcon());
            settingsIcon.setVisibility(View.VISIBLE);
            settingsIcon.setOnClickListener(_SettingsIconOnClickListener);
            settingsText.setVisibility(View.VISIBLE);
            settingsText.setOnClickListener(_SettingsIconOnClickListener);
        } else {
            // Hiding is done explicitly because a recycled row may still show the settings views
            // of an item that had them; GONE also removes the space they took.
            settingsIcon.setVisibility(View.GONE);
            settingsText.setVisibility(View.GONE);
        }
        return convertView;
    }
}
