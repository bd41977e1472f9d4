package alexander.dev.apps.einstellungstesttrainerv14;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

public class CheckableCategoryAdapter extends ArrayAdapter<Category> {

    private CheckBox chkItmChkblCat;
    private MainActivity mainActivity;

    public CheckableCategoryAdapter(Context context, List<Category> categories, MainActivity mainActivity) {
        super(context, 0, categories);
        this.mainActivity = mainActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Category category = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_checkable_category, parent, false);
        }

        chkItmChkblCat = (CheckBox) convertView.findViewById(R.id.chkItmChkblCat);
        chkItmChkblCat.setText(category.getCatText());

        // The listener is replaced before setChecked, so a reused view's old listener cannot write
        // into another category. setChecked then fires this listener when the state differs, which
        // vibrates and recounts during binding.
        chkItmChkblCat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainActivity.vibrate(50);
                category.setChoosen(isChecked);
                mainActivity.updateTvNumberOfQuests();
            }
        });
        chkItmChkblCat.setChecked(category.isChoosen());

        return convertView;

    }

    /**
     * One view type per position means a convertView is only reused for the same position.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
