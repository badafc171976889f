// Stand-in for the support library's android.support.v7.widget.SearchView: the app uses only its
// listener interface (search text comes from the app's own platform EditText).
package android.support.v7.widget;

public class SearchView {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}
