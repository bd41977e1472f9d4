/*
 * Turns each Category of the given list into a list row showing its text, reusing the row the list
 * view passes in and inflating item_category only when none is given.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CategoryListAdapter extends ArrayAdapter<Category> {

    private TextView tvItmCategory;

    public CategoryListAdapter(Context context, List<Category> categories) {
        // Layout resource 0 is passed because getView inflates each row itself instead of using
        // ArrayAdapter's default view.
        super(context, 0, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Category category = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_category, parent, false);
        }

        tvItmCategory = convertView.findViewById(R.id.tvItmCategory);
        tvItmCategory.setText(category.getCatText());

        return convertView;
    }
}
