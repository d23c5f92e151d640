/*
 * Shows the items of category Constant.app_category_ID in a three-column pull-to-refresh grid;
 * tapping a cell opens SlideImageActivity at that position. initView resets the shared lists and
 * arrays, and refresh then loads either from the server through MyTask or, offline, from the
 * DatabaseHandlerCateList cache. Server results are also written to that cache. In both paths a
 * worker thread fills arrayOfLatestImage and the parallel image, name and ID arrays, then the UI
 * thread runs initGrid and setAdapterToListview. refresh appends to the collections initView
 * creates, so initView must run first.
 */
package com.veltevio.apps.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltevio.apps.Constant;
import com.veltevio.apps.R;
import com.veltevio.apps.activity.SlideImageActivity;
import com.veltevio.apps.adapter.Adapter_ItemCategory;
import com.veltevio.apps.database.DatabaseHandlerCateList;
import com.veltevio.apps.models.Item_All_ByCategory;
import com.veltevio.apps.utils.AlertDialogManager;
import com.veltevio.apps.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_category extends Fragment {
    public static final String TAG = "fragment_latest";
    GridView grid;
    /**
     * Items shown in the grid, in the same order as the parallel arrays below; online it is filled
     * and, if Constant.Use_shuffle is set, shuffled before those arrays are built.
     */
    List<Item_All_ByCategory> arrayOfLatestImage;
    Adapter_ItemCategory objAdapter;
    AlertDialogManager alert = new AlertDialogManager();
    private Item_All_ByCategory objAllBean;
    SwipeRefreshLayout swipeLayout;
    TextView noCnx;

    /**
     * Parallel arrays sent to SlideImageActivity. Index i in each one describes grid cell i.
     */
    String[] allArrayImage;
    String[] allArrayImageCatName;
    String[] allArrayItemId;

    ArrayList<String> allListImage;
    ArrayList<String> allListImageCatName;
    ArrayList<String> allListItemId;
    /**
     * Pixel width of one grid column, set in initializeGridLayout and passed to each new adapter;
     * it stays 0 until initGrid has run with a context.
     */
    private int columnWidth;
    public DatabaseHandlerCateList db;
    JsonUtils util;

    public Fragment_category() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_recent_wallpaper, container, false);
        grid = rootView.findViewById(R.id.latest_grid);
        this.db = new DatabaseHandlerCateList(getActivity());
        swipeLayout = rootView.findViewById(R.id.swipeToRefresh);
        // The spinner is shown at once because the first load starts below without a swipe.
        swipeLayout.setRefreshing(true);
        noCnx = rootView.findViewById(R.id.no_cnx);

        initView();
        refresh();

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Rebinds the current list before initView replaces it, so the old cells stay
                // visible until the new load binds its own list.
                setAdapterToListview(true);
                initView();
                refresh();
            }
        });
        return rootView;
    }

    public void refresh() {

        if (JsonUtils.isNetworkAvailable(getActivity())) {
            Log.d("data_nouh", "Successfully connected to internet JSONUtils");
            noCnx.setVisibility(View.GONE);
            // The request asks for up to 1000 of the latest items in the category.
            new MyTask().execute(Constant.CATEGORY_ITEM_URL + Constant.app_category_ID + "&" + "latest=1000");
        } else {
            Log.d("data_nouh", "NO connection internet JSONUtils");
            // Offline: show the categories cached in the local database
            arrayOfLatestImage = db.getAllData();
            noCnx.setVisibility(View.GONE);
            if (arrayOfLatestImage.size() == 0) {
                noCnx.setVisibility(View.VISIBLE);
            }

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Only the image and name arrays are rebuilt offline; allArrayItemId stays the
                    // empty array from initView, so SlideImageActivity receives no item IDs in
                    // this path.
                    for (int i = 0; i < arrayOfLatestImage.size(); i++) {
                        objAllBean = arrayOfLatestImage.get(i);

                        allListImage.add(objAllBean.getItemImageurl());
                        // toArray reuses the passed array only when it is large enough, so each
                        // pass allocates one of the new list size; after three items, for example,
                        // the array holds three entries.
                        allArrayImage = allListImage.toArray(allArrayImage);

                        allListImageCatName.add(objAllBean.getItemCategoryName());
                        allArrayImageCatName = allListImageCatName.toArray(allArrayImageCatName);

                    }

                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            initGrid();
                            setAdapterToListview(false);
                            swipeLayout.setRefreshing(false);
                        }
                    });
                }
            }).start();

        }

    }

    /**
     * Starts each load with empty lists and zero-length arrays, so a refresh never appends to the
     * previous results.
     */
    public void initView() {
        arrayOfLatestImage = new ArrayList<>();
        allListImage = new ArrayList<>();
        allListImageCatName = new ArrayList<>();
        allListItemId = new ArrayList<>();
        allArrayImage = new String[allListImage.size()];
        allArrayImageCatName = new String[allListImageCatName.size()];
        allArrayItemId = new String[allListItemId.size()];

        // util supplies the screen width used to size the grid columns.
        util = new JsonUtils(getActivity());
    }

    private void initGrid() {
        Log.d("data_nouh", "init 1");
        if (getContext() != null) {
            initializeGridLayout();
        }
        // The position is used directly as an index into the parallel arrays; this holds because
        // the adapter shows arrayOfLatestImage, which the arrays were built from in the same
        // order.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SlideImageActivity.class);
                intent.putExtra("POSITION_ID", position);
                intent.putExtra("IMAGE_ARRAY", allArrayImage);
                intent.putExtra("IMAGE_CATNAME", allArrayImageCatName);
                intent.putExtra("ITEMID", allArrayItemId);
                startActivity(intent);
            }
        });
    }

    private void initializeGridLayout() {
        // 0 dp converts to 0 px, so padding and spacing are all zero here.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0.0F,
                getResources().getDisplayMetrics());

        // Three columns with padding on both sides and between them
        columnWidth = (int) ((util.getScreenWidth() - (4.0F * padding)) / 3.0F);

        // With zero padding, columnWidth is a third of the screen width: a 1080 px screen gives
        // (1080 − 0) / 3 = 360 px per column.
        grid.setNumColumns(3);
        grid.setColumnWidth(columnWidth);
        grid.setStretchMode(GridView.NO_STRETCH);
        grid.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        grid.setHorizontalSpacing((int) padding);
        grid.setVerticalSpacing((int) padding);
        Log.d("data_nouh", "init gridlayout 2");
    }

    /**
     * Both branches bind arrayOfLatestImage, so isLoading does not change what is shown; the grid
     * displays whatever that list holds at the time of the call.
     */
    public void setAdapterToListview(boolean isLoading) {

        if (getActivity() != null) {
            Log.d("data_nouh", "setAdapterToListView ");
            if (isLoading) {
                objAdapter = new Adapter_ItemCategory(getActivity(), R.layout.lsv_item_gridwallpaper, arrayOfLatestImage, columnWidth);
            } else {
                objAdapter = new Adapter_ItemCategory(getActivity(), R.layout.lsv_item_gridwallpaper, arrayOfLatestImage, columnWidth);
            }
            grid.setAdapter(objAdapter);

        }
    }

    private class MyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("data_nouh", "ON preExecute");
        }

        protected String doInBackground(String... urls) {
            return JsonUtils.getJSONString(urls[0]);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            Log.d("data_nouh", "ON Progresse category Latest ...");

            // An empty reply leaves the grid as it was and reports a server problem with both a
            // toast and a dialog.
            if (result == null || result.length() == 0) {
                noCnx.setVisibility(View.VISIBLE);
                Log.d("data_nouh", "serveur cnx error");
                // Once the fragment is detached there is no screen for the toast and dialog.
                if (getActivity() == null) {
                    // On this early return the spinner is left running, since there is no screen
                    // left to update.
                    return;
                }
                showToast(getString(R.string.show_when_no_cnx_and_no_data));
                alert.showAlertDialog(getActivity(), getString(R.string.show_when_serveur_cnx_error), getString(R.string.show_when_serveur_maintien), false);
                swipeLayout.setRefreshing(false);

            } else {
                // Parsing, caching and array building run on this thread; only the final grid
                // setup is posted back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            JSONArray dataJsonArr = jsonObj.getJSONArray("wallpaperapp");
                            for (int i = 0; i < dataJsonArr.length(); i++) {
                                JSONObject obj = dataJsonArr.getJSONObject(i);

                                Item_All_ByCategory itemLatest = new Item_All_ByCategory();
                                // Each parsed item is stored in the local cache as well as the
                                // list, so it can be shown by the offline path of refresh.
                                db.addToCateList(new Item_All_ByCategory(obj.getString("cat_name"), obj.getString("images"), obj.getString("cid")));
                                itemLatest.setItemCategoryName(obj.getString("cat_name"));
                                itemLatest.setItemImageurl(obj.getString("images"));
                                itemLatest.setItemCatId(obj.getString("cid"));
                                arrayOfLatestImage.add(itemLatest);
                            }
                            if (Constant.Use_shuffle) {
                                // Shuffling happens before the parallel arrays are built, so the
                                // grid and the slide screen keep the same order.
                                Collections.shuffle(arrayOfLatestImage);
                            }

                            Log.d("data_nouh", "getting array of latest Image");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("data_nouh", "Error JSONE " + e.getMessage());
                            // After a parse error the code below still runs, so items parsed
                            // before the bad entry are shown along with the message.
                            final Activity errorActivity = getActivity();
                            if (errorActivity != null) {
                                errorActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        noCnx.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }

                        // Builds the three parallel arrays from the final list order; each toArray
                        // call grows the array to the current list size.
                        for (int i = 0; i < arrayOfLatestImage.size(); i++) {
                            objAllBean = arrayOfLatestImage.get(i);

                            allListImage.add(objAllBean.getItemImageurl());
                            allArrayImage = allListImage.toArray(allArrayImage);

                            allListImageCatName.add(objAllBean.getItemCategoryName());
                            allArrayImageCatName = allListImageCatName.toArray(allArrayImageCatName);

                            allListItemId.add(objAllBean.getItemCatId());
                            allArrayItemId = allListItemId.toArray(allArrayItemId);
                        }

                        // Nothing is bound if the fragment was detached during parsing; the items
                        // already written to the cache remain stored.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            public void run() {

                                // initGrid must come before binding so that columnWidth is set
                                // when the adapter is created.
                                initGrid();
                                setAdapterToListview(false);
                                Log.d("data_nouh", "swipelayout refresh");
                                swipeLayout.setRefreshing(false);
                            }
                        });
                    }
                }).start();

            }
        }

    }

    /**
     * Shows msg for the long duration in the current activity.
     */
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }
}
