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

        chkItmChkblCat = convertView.findViewById(R.id.chkItmChkblCat);
        chkItmChkblCat.setText(category.getCatText());

        // The old listener is removed before setChecked, so binding neither writes into a category
        // nor vibrates and recounts. The new one is set afterwards.
        chkItmChkblCat.setOnCheckedChangeListener(null);
        chkItmChkblCat.setChecked(category.isChoosen());
        chkItmChkblCat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainActivity.vibrate(50);
                category.setChoosen(isChecked);
                mainActivity.updateTvNumberOfQuests();
            }
        });

        return convertView;

    }

    /**
     * One view type per position means a convertView is only reused for the same position. An
     * empty list still has one type, since ListView takes no fewer.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
